/*
 * Blocks identical requests to methods annotated with CheckRepeatRequest. before builds an MD5 key
 * from URI, HTTP method, client address, parameter values and arguments. It stores the key as a
 * request attribute and claims it in Redis; if the key is already taken, the call fails with CODE.
 * afterReturning and afterThrowing read the key back from the request attribute and delete it, so
 * the block only lasts while the first call runs, or until the Redis expiry.
 */
package cn.solvibex.aircore.core.aspect;

import cn.solvibex.aircore.core.exception.AppException;
import cn.solvibex.aircore.core.utils.RedisUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 项目名称: AirCore
 * 功能: 检测是否有重复请求（默认超时时间10分钟，仅支持请求全部一致的情况）
 */
@Slf4j
@Aspect
@Component
public class CheckRepeatRequestAspect {
    /**
     * This code marks this aspect's own rejection, so afterThrowing can tell it apart from a
     * failure inside the method.
     */
    private static final Integer CODE = 722000;
    private static final String ERROR_MSG = "您请求过于频繁,系统忙不过来了,请稍后再试试";
    /**
     * The request attribute under which the key is handed from before to the after advice.
     */
    private static final String ATTRIBUTE_KEY = "air_core_redis_key_md5";
    @Resource
    private RedisUtil redisUtil;

    /**
     * Spring injects a proxy bound to the current thread's request, so all calls below need an
     * active HTTP request.
     */
    @Resource
    private HttpServletRequest httpServletRequest;

    @Pointcut("@annotation(cn.solvibex.aircore.core.annotations.CheckRepeatRequest)")
    public void annotationPointcut() {

    }

    /**
     * 此处的切点是用annotation ，所以CheckRepeatRequest注解标注的方法才会执行此增强方法
     * 前置增强
     */
    @Before("annotationPointcut()")
    public void before(JoinPoint jp) {
        //构造redis-key（超时时间为10分钟） 以url+method+ip+params组合md5加密作为key
        String keyMd5 = setRedisKeyMd5(jp);
        //注意：此处仅设置超时时间为10分钟，请求返回或异常时会删除该key
        if (redisUtil.get(keyMd5) == null) {
            // The get check is only a shortcut. setIfAbsent decides, so of two simultaneous
            // identical requests only the one whose set succeeds returns; the other falls through
            // to the rejection. The expiry argument is 600, ten minutes per the class note.
            if (redisUtil.setIfAbsent(keyMd5, "true", 600L)) {//10分钟
                return;
            }
        }
        log.warn("成功拦截重复请求,url:{},method:{},ip:{}", httpServletRequest.getRequestURI(), httpServletRequest.getMethod(), httpServletRequest.getRemoteAddr());
        // The duplicate is rejected without running the method.
        throw new AppException(CODE, ERROR_MSG);
    }

    /**
     * 正常返回时，删除redis-key
     *
     * @param jp
     * @param result
     */
    @AfterReturning(value = "annotationPointcut()", returning = "result")
    public void afterReturning(JoinPoint jp, Object result) {
        // The key is read from the request attribute instead of being rebuilt, so it matches
        // exactly what before stored.
        String keyMd5 = (String) httpServletRequest.getAttribute(ATTRIBUTE_KEY);
        redisUtil.remove(keyMd5);
    }

    /**
     * 异常回滚时，删除redis-key
     *
     * @param jp
     * @param e
     */
    @AfterThrowing(value = "annotationPointcut()", throwing = "e")
    public void afterThrowing(JoinPoint jp, Exception e) {
        String keyMd5 = (String) httpServletRequest.getAttribute(ATTRIBUTE_KEY);
        // A rejected duplicate must not delete the key, because that key still belongs to the
        // first request in progress.
        if (e instanceof AppException appException) {
            // 如果因重复请求造成了异常回滚,不需要删除keyMd5
            if (appException.getCode().equals(CODE)) {
                return;
            }
        }
        // Any other failure frees the key so the caller can retry at once.
        redisUtil.remove(keyMd5);
    }

    /**
     * 构造redis-key
     * url+method+ip+params
     *
     * @param jp
     * @return
     */
    private String setRedisKeyMd5(JoinPoint jp) {
        // 路径,ip,params
        StringBuilder tempStr = new StringBuilder();
        // The parts are joined without separators. For example, URI /a, method GET, address ip and
        // parameter x=1 give "/aGETip1" followed by the argument list.
        tempStr.append(httpServletRequest.getRequestURI());
        tempStr.append(httpServletRequest.getMethod());
        tempStr.append(httpServletRequest.getRemoteAddr());
        Map<String, String[]> parameterMap = httpServletRequest.getParameterMap();
        // Only parameter values are appended, not names, in the map's iteration order.
        for (String key : parameterMap.keySet()) {
            String[] values = parameterMap.get(key);
            if (values != null && values.length > 0) {
                for (String value : values) {
                    tempStr.append(value);
                }
            }
        }
        // Arguments contribute through their toString, so objects without a value-based toString
        // make nearly every call look unique.
        tempStr.append(Arrays.toString(jp.getArgs()));
        String md5Hex = DigestUtils.md5Hex(String.valueOf(tempStr));
        // Saved for afterReturning/afterThrowing, which run without recomputing the key.
        httpServletRequest.setAttribute(ATTRIBUTE_KEY, md5Hex);
        return md5Hex;
    }
}
