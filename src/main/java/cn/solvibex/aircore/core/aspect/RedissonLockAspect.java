/*
 * Serializes calls to methods annotated with RedissonLock using a Redisson distributed lock.
 * before derives the lock name, keeps it in a ThreadLocal, and waits up to 120 seconds for the
 * lock. A 60-second lease means the lock auto-releases even if the method is still running.
 * afterReturning and afterThrowing read the same ThreadLocal and unlock only if this thread still
 * holds the lock, so the advice must run on the thread that ran before. Callers that cannot get
 * the lock in time get an AppException with CODE.
 */
package cn.solvibex.aircore.core.aspect;

import cn.solvibex.aircore.core.annotations.RedissonLock;
import cn.solvibex.aircore.core.exception.AppException;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.stereotype.Component;

/***
 * 功能: redisson重复请求拦截
 */
@Slf4j
@Aspect
@Component
public class RedissonLockAspect {
    /**
     * 当前锁的KEY
     */
    private static final ThreadLocal<String> keyMd5Context = new ThreadLocal<>();
    /**
     * A distinct code from CheckRepeatRequestAspect's 722000, so callers can tell which guard
     * rejected them.
     */
    private static final Integer CODE = 722001;
    private static final String ERROR_MSG = "您请求过于频繁,系统忙不过来了,请稍后再试试";

    /**
     * A request-scoped proxy. It is non-null even outside a web request, but its methods throw
     * there, hence the try/catch blocks around its use.
     */
    @Resource
    private HttpServletRequest httpServletRequest;

    @Resource
    private RedissonClient redissonClient;

    @Pointcut("@annotation(cn.solvibex.aircore.core.annotations.RedissonLock)")
    public void annotationPointcut() {

    }

    /**
     * 前置增强
     */
    @Before("annotationPointcut()")
    public void before(JoinPoint jp) {
        //构造锁的key：指定的lockKey，或以method+url+params组合md5加密作为key
        String keyMd5 = setRedisKeyMd5(jp);
        //最多等待120秒获取锁，锁60秒后自动释放
        RLock lock = redissonClient.getLock(keyMd5);
        try {
            // Duplicates are queued rather than rejected at once. A second identical call blocks
            // for up to 120 seconds and proceeds when the first finishes; it is rejected only if
            // the wait runs out.
            boolean tryLock = lock.tryLock(120, 60, TimeUnit.SECONDS);
            if (!tryLock) {
                if (httpServletRequest != null) {
                    try {
                        log.warn("成功拦截重复请求,url:{},method:{},ip:{}", httpServletRequest.getRequestURI(), httpServletRequest.getMethod(), httpServletRequest.getRemoteAddr());
                    } catch (Exception e) {
                        // Reached when the method runs with no bound HTTP request, for example
                        // from a scheduled or async thread.
                        log.warn("非http请求,keyMd5:{},线程：{},线程id：{}", keyMd5, Thread.currentThread(), Thread.currentThread().getId());
                    }
                }
                throw new AppException(CODE, ERROR_MSG);
            }
        } catch (InterruptedException e) {
            log.error("tryLock 发生异常了,{}", e.getMessage());
            // The lock is released only if this thread actually holds it; unlocking a lock held
            // elsewhere would throw.
            if (lock.isLocked() && lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
            // Interruption is reported with the same CODE, carrying the interrupt message.
            throw new AppException(CODE, e.getMessage());
        }
    }

    /**
     * 正常返回时，释放锁
     *
     * @param jp
     * @param result
     */
    @AfterReturning(value = "annotationPointcut()", returning = "result")
    public void afterReturning(JoinPoint jp, Object result) {
        // The lease may have expired during a method running longer than 60 seconds, so the holder
        // check avoids unlocking a lock now owned by another call.
        String keyMd5 = keyMd5Context.get();
        RLock lock = redissonClient.getLock(keyMd5);
        if (lock.isLocked() && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * 异常回滚时，释放锁
     *
     * @param jp
     * @param e
     */
    @AfterThrowing(value = "annotationPointcut()", throwing = "e")
    public void afterThrowing(JoinPoint jp, Exception e) {
        String keyMd5 = keyMd5Context.get();
        RLock lock = redissonClient.getLock(keyMd5);
        if (lock.isLocked() && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * 构造redis-key
     * method+url+params
     *
     * @param jp
     * @return
     */
    private String setRedisKeyMd5(JoinPoint jp) {
        //注解配置
        RedissonLock redissonLock = ((MethodSignature) jp.getSignature()).getMethod().getAnnotation(RedissonLock.class);
        // 注解中没有指定lockKey
        if (redissonLock.lockKey().equals("")) {
            StringBuilder lockName = new StringBuilder();
            if (httpServletRequest != null) {
                try {
                    lockName.append(httpServletRequest.getMethod());
                    // getRequestURL is the full URL without the query string, so query parameters
                    // affect the lock only through the method arguments.
                    lockName.append(httpServletRequest.getRequestURL());
                } catch (Exception e) {
                    log.warn("非http请求,线程：{},线程id：{}", Thread.currentThread(), Thread.currentThread().getId());
                }
            }
            //参数集合
            Object[] objects = jp.getArgs();
            //请求字段集合
            String[] fields = StringUtils.isNotEmpty(redissonLock.lockFields()) ? redissonLock.lockFields().split(",") : new String[]{};
            //不指定字段则拼接全部请求
            if (fields.length == 0) {
                lockName.append(Arrays.toString(objects));
            }
            // For each field name, the first non-null argument declaring that field (including
            // inherited ones) supplies the value. A name no argument has adds nothing. For
            // example, lockFields "name,username" and a User with name="a", username="b" append
            // "ab" after the method and URL.
            for (String str : fields) {
                boolean mark = false;
                for (Object arg : objects) {
                    if (arg == null) {
                        continue;
                    }
                    //通过反射获取实体类及其父类中的字段，对指定字段获设置限制
                    Class<?> argClass = arg.getClass();
                    Field[] allFields = FieldUtils.getAllFields(argClass);
                    for (Field field : allFields) {
                        if (field.getName().equals(str)) {
                            try {
                                field.setAccessible(true);
                                Object fieldValue = field.get(arg);
                                // A null field value is appended as the text "null", so it still
                                // counts as a match.
                                lockName.append(fieldValue);
                                mark = true;
                                break;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //找到该字段后不再遍历其他参数，否则继续遍历参数对象中的其他参数
                    if (mark) {
                        break;
                    }
                }
            }
            // The MD5 keeps the lock name short whatever the size of the arguments; the unhashed
            // text is logged below.
            String md5Hex = DigestUtils.md5Hex(lockName.toString());
            log.info("lockName md5编码前:{}", lockName.toString());
            keyMd5Context.set(md5Hex);
            return md5Hex;
        } else {
            //注解中指定了lockKey
            log.info("lockKey :{}", redissonLock.lockKey());
            // An explicit lockKey is used as is, without hashing, so every method given the same
            // lockKey shares one lock regardless of arguments.
            keyMd5Context.set(redissonLock.lockKey());
            return redissonLock.lockKey();
        }
    }
}
