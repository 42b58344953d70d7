package cn.solvibex.aircore.core.storage.bo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 已登录用户信息bo类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginInfoBo extends BaseBo {
    /**
     * 用户ID
     */
    private Long id;
    /**
     * 用户名
     */
    private String name;
    /**
     * 手机号
     */
    private String mobile;
}
