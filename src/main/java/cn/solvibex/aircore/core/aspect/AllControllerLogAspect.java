/*
 * Logs every call to a controller-package method. before prints the request line, client address
 * and the filtered arguments as JSON. around times the call and copies the request's traceId
 * attribute into a Resp result. afterReturning prints the result and afterThrowing prints the
 * exception message. @Order(1) sets its precedence relative to the other aspects. It reads the
 * current request from RequestContextHolder, so it assumes each matched call runs on a servlet
 * request thread.
 */
package cn.solvibex.aircore.core.aspect;

import cn.solvibex.aircore.core.common.Resp;
import cn.solvibex.aircore.core.exception.AppException;
import cn.solvibex.aircore.core.extend.ParseHeaderAuthorization;
import cn.solvibex.aircore.core.properties.AirCoreProperty;

import com.alibaba.fastjson2.JSON;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * 项目名称: AirCore
 * 功能: 所有控制器切面（统一日志打印）
 * 切面执行顺序:
 * around->before->{正常返回: afterReturning,回滚异常: afterThrowing}->after->around
 */
@Slf4j
@Aspect
@Component
@Order(value = 1)
public class AllControllerLogAspect {
    @Resource
    private AirCoreProperty airCoreProperty;
    @Resource
    private ParseHeaderAuthorization parseHeaderAuthorization;

    /**
     * 在controller包及其子包里面的所有方法需要执行切面
     */
    @Pointcut("execution(* *..controller.*..*(..))")
    public void log() {
    }

    /**
     * 前置增强
     */
    @Before("log()")
    public void before(JoinPoint jp) {
        // getRequestAttributes returns null when no request is bound to this thread, so calls made
        // outside a web request would fail here.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        String name = jp.getSignature().getName();
        log.info("*****************[" + jp.getSignature().getDeclaringTypeName() + "." + name + "]方法开始执行*****************");
        // 记录下请求内容
        log.info("[请求IP]:{}", request.getRemoteAddr());
        log.info("[请求URL]:{}", request.getRequestURL());
        log.info("[URL参数]:{}", request.getQueryString());
        log.info("[请求方式]:{}", request.getMethod());
        // argList is the JSON logged at the end. paramBody holds the method arguments, and
        // paramPath holds the raw request parameters.
        Map<String, Object> argList = new HashMap<>();
        List<Object> bodyList = new ArrayList<>();
        //后台接收前台的参数对象可能不止一个，如：some(@RequestParam(value = "name", defaultValue = "any")String name, int age)，此时的args则是一个字符串和一个int数字
        for (Object arg : jp.getArgs()) {
            //跳过请求、响应和绑定结果对象
            if (arg instanceof HttpServletRequest || arg instanceof HttpServletResponse || arg instanceof BeanPropertyBindingResult) {
                // These objects are framework plumbing, not user input, and are skipped so they
                // are not serialized.
                continue;
            } else if (arg instanceof MultipartFile multipartFile) {
                // Only the part name, original filename and size are logged, so file contents
                // never reach the log.
                bodyList.add(multipartFile.getName() + ":" + multipartFile.getOriginalFilename());
                bodyList.add("fileSize:" + multipartFile.getSize());
            } else if (arg != null) {
                // Null arguments are dropped. Any other argument is serialized whole by fastjson2,
                // so its fields appear in the log.
                bodyList.add(arg);
            }
        }
        argList.put("paramBody", bodyList);
        Map<String, String[]> parameterMap = request.getParameterMap();
        // paramPath is only added when query or form parameters exist, which keeps the logged JSON
        // short for body-only requests.
        if (parameterMap.size() > 0) {
            argList.put("paramPath", parameterMap);
        }
        log.info("[接口请求参数]:{}", JSON.toJSONString(argList));
    }

    /**
     * 后置增强
     */
    @After("log()")
    public void after(JoinPoint jp) {
    }

    @AfterReturning(value = "log()", returning = "result")
    public void afterReturning(JoinPoint jp, Object result) {
        String name = jp.getSignature().getName();
        // The whole return value is serialized. A Resp returned here already carries the traceId
        // set by around.
        log.info("[接口返回内容]:{}", JSON.toJSONString(result));
        log.info("*****************[" + jp.getSignature().getDeclaringTypeName() + "." + name + "]方法执行结束*****************");
    }

    /**
     * 后置异常增强
     */
    @AfterThrowing(value = "log()", throwing = "e")
    public void afterThrowing(JoinPoint jp, Exception e) {
        String name = jp.getSignature().getName();
        // Only the message is logged, not the stack trace.
        log.error("[" + jp.getSignature().getDeclaringTypeName() + "." + name + "]方法抛异常了，异常是：" + e.getMessage());
    }

    /**
     * around环绕增强，相当于MethodInterceptor
     *
     * @param jp
     * @return
     */
    @Around("log()")
    public Object around(ProceedingJoinPoint jp) throws Throwable {
        // Wall-clock start time. The logged duration covers jp.proceed(), including the before
        // advice and the controller method itself.
        long start = System.currentTimeMillis();
        Object result = null;
        try {
            // 将请求中的traceId写入返回结果
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = attributes.getRequest();
            // The request is captured before proceeding so its traceId attribute can be read after
            // the method returns.
            result = jp.proceed();
            long end = System.currentTimeMillis();
            log.info("[方法执行时间]:" + (end - start) + " ms");
            if (result instanceof Resp resp) {
                // If the traceId attribute is absent, String.valueOf gives the text "null" rather
                // than leaving the field empty.
                resp.setTraceId(String.valueOf(request.getAttribute("traceId")));
            }
            return result;
        } catch (AppException e) {
            // An AppException is replaced by a new one with the same code and message. All other
            // throwables propagate unchanged.
            throw new AppException(e.getCode(), e.getMessage());
        }
    }
}
