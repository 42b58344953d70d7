package cn.solvibex.aircore.core.properties;

import org.springframework.stereotype.Component;

/**
 * AirCore配置属性
 */
@Component
public class AirCoreProperty {
}
