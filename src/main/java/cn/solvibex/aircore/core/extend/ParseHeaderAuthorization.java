package cn.solvibex.aircore.core.extend;

import org.springframework.stereotype.Component;

/**
 * 请求头Authorization解析扩展
 */
@Component
public class ParseHeaderAuthorization {
}
