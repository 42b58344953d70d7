/*
 * Marks a method for the repeat-request check: CheckRepeatRequestAspect's pointcut matches it and
 * rejects a second identical request while the first is still running.
 */
package cn.solvibex.aircore.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查重复请求
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CheckRepeatRequest {
    String value() default "";
}
