/*
 * Makes sure each request has a trace id, stored as the request attribute traceId. The id is taken
 * from the incoming traceId header, or a new one is generated when the header is absent.
 */
package cn.solvibex.aircore.core.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 所有请求拦截器（设置请求跟踪ID traceId）
 */
public class AllInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 沿用上游传入的traceId，否则新生成
        String traceId = request.getHeader("traceId");
        if (StringUtils.isEmpty(traceId)) {
            // A random UUID with its dashes removed gives 32 hex characters.
            traceId = UUID.randomUUID().toString().replace("-", "");
        }
        request.setAttribute("traceId", traceId);
        return true;
    }
}
