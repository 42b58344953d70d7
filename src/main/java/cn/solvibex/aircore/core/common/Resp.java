package cn.solvibex.aircore.core.common;

import lombok.Data;

/**
 * 统一响应体
 *
 * @param <T> 响应数据类型
 */
@Data
public class Resp<T> {
    /**
     * 响应码
     */
    private Integer code;
    /**
     * 响应信息
     */
    private String msg;
    /**
     * 响应数据
     */
    private T data;
    /**
     * 请求跟踪ID
     */
    private String traceId;
}
