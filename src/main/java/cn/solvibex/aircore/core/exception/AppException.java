/*
 * Runtime exception that carries a response code along with its message, so handlers can copy both
 * into a response.
 */
package cn.solvibex.aircore.core.exception;

import lombok.Getter;

/**
 * 应用异常（带响应码）
 */
@Getter
public class AppException extends RuntimeException {
    /**
     * 响应码
     */
    private final Integer code;

    public AppException(Integer code, String message) {
        super(message);
        this.code = code;
    }
}
