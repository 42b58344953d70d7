/*
 * Keeps the application context in a static field once Spring hands it over, so code outside
 * Spring can look up beans by name.
 */
package cn.solvibex.aircore.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring上下文工具类（非Spring管理的类中获取bean）
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtil.applicationContext = context;
    }

    public static Object getBean(String name) {
        // Throws NullPointerException if called before Spring has set the context.
        return applicationContext.getBean(name);
    }
}
