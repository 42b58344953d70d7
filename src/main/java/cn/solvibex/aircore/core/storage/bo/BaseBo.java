package cn.solvibex.aircore.core.storage.bo;

import lombok.Data;

/**
 * 基础bo类
 */
@Data
public class BaseBo {
}
