/*
 * Read at runtime by RedissonLockAspect to pick the distributed lock name for a method. A
 * non-empty lockKey is used as given. Otherwise the name is an MD5 of the HTTP method, the URL,
 * and either all arguments or only the listed lockFields.
 */
package cn.solvibex.aircore.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RedissonLock {

    /**
     * 要限制请求的字段名
     * 兼容多个字段值，字段名之间用","隔开
     * 如 ： name,username 表示实体中的name和username字段
     * 注意：
     * 1.基础类型为实体简单字段，如String,Integer等
     * 2.如果指定了lockKey,lockFields将会失效，规则以lockKey为依据
     *
     * @return
     */
    String lockFields() default "";

    /**
     * 指定以lockKey为限制依据
     * 如不指定则自动MD5加密字段计算得到lockKey
     *
     * @return
     */
    String lockKey() default "";
}
