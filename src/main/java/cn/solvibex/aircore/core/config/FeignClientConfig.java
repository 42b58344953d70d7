/*
 * Configures OpenFeign clients so that every outgoing call is logged at full detail through SLF4J
 * info, carries trace, auth and paging values from the servlet request being served, and has its
 * response decoded with fastjson2. The interceptor finds that request through
 * RequestContextHolder, so values are forwarded only when the Feign call runs on the thread
 * handling the request.
 */
package cn.solvibex.aircore.core.config;

import cn.solvibex.aircore.core.extend.ParseHeaderAuthorization;
import cn.solvibex.aircore.core.properties.AirCoreProperty;

import com.alibaba.fastjson2.JSON;

import feign.FeignException;
import feign.Logger;
import feign.RequestInterceptor;
import feign.Response;
import feign.Util;
import feign.codec.DecodeException;
import feign.codec.Decoder;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FeignLoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 配置FeignClient
 */
@Configuration
public class FeignClientConfig {

    @Resource
    private AirCoreProperty airCoreProperty;
    @Resource
    private ParseHeaderAuthorization parseHeaderAuthorization;

    @Bean
    Logger.Level feignLoggerLevel() {
        // FULL logs request and response headers, bodies and metadata; these lines reach SLF4J
        // through InfoFeignLogger at info level.
        return Logger.Level.FULL;
    }


    @Bean
    public RequestInterceptor headerInterceptor() {
        return requestTemplate -> {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

            // Attributes are null when no request is bound to the calling thread, as in async or
            // scheduled work, and then nothing is copied.
            if (attributes != null) {
                HttpServletRequest request = attributes.getRequest();
                // 请求跟踪ID
                String traceId = String.valueOf(request.getAttribute("traceId"));
                // String.valueOf turns a missing attribute into the text "null", so a traceId
                // header is sent whenever a request is bound.
                requestTemplate.header("traceId", traceId);

                // A header already set on the template wins: the incoming value is copied only
                // when the template has none and the incoming one is non-empty. The token header
                // below follows the same rule.
                if (requestTemplate.headers().get("Authorization") == null && !StringUtils
                        .isEmpty(request.getHeader("Authorization"))) {
                    requestTemplate.header("Authorization", request.getHeader("Authorization"));
                }
                if (requestTemplate.headers().get("token") == null && !StringUtils
                        .isEmpty(request.getHeader("token"))) {
                    requestTemplate.header("token", request.getHeader("token"));
                }
                // Incoming paging parameters are added to every outgoing call as query parameters,
                // whatever endpoint it targets.
                if (request.getParameter("pageSize") != null) {
                    requestTemplate.query("pageSize", request.getParameter("pageSize"));
                }
                if (request.getParameter("pageCurrent") != null) {
                    requestTemplate.query("pageCurrent", request.getParameter("pageCurrent"));
                }
            }
        };
    }

    /**
     * 响应解码器：String类型直接返回响应体，其他类型用fastjson解析
     */
    @Bean
    public FeignResultDecoder feignResultDecoder() {
        return new FeignResultDecoder();
    }

    @Bean
    FeignLoggerFactory infoFeignLoggerFactory() {
        return new FeignLoggerFactoryImpl();
    }

    private static class FeignLoggerFactoryImpl implements FeignLoggerFactory {
        @Override
        public Logger create(Class<?> clazz) {
            return new InfoFeignLogger(LoggerFactory.getLogger(clazz));
        }
    }

    private static class InfoFeignLogger extends Logger {

        private org.slf4j.Logger logger;

        public InfoFeignLogger(org.slf4j.Logger logger) {
            this.logger = logger;
        }

        @Override
        protected void log(String configKey, String format, Object... args) {
            if (logger.isInfoEnabled()) {
                // methodTag puts the client interface and method taken from configKey in front of
                // each line.
                String str = String.format(methodTag(configKey) + format, args);
                logger.info(str);
            }
        }
    }

    public class FeignResultDecoder implements Decoder {

        @Override
        public Object decode(Response response, Type type) throws IOException, DecodeException, FeignException {
            Response.Body body = response.body();
            // The whole body is read as UTF-8 text before the type check, so both branches use the
            // same string.
            String bodyStr = Util.toString(body.asReader(Util.UTF_8));
            if (String.class.equals(type)) {
                return bodyStr;
            }
            // Every other target type, including generic ones such as List<Foo>, is parsed with
            // fastjson2 using the full reflected Type.
            return JSON.parseObject(bodyStr, type);
        }
    }
}
