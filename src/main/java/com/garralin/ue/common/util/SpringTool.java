/*
 * Exposes the Spring context statically so that code outside Spring can look up beans.
 */
package com.garralin.ue.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring上下文，供非托管代码获取bean
 */
public class SpringTool implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Works only after Spring has called setApplicationContext on a SpringTool bean.
        return context.getBean(clazz);
    }
}
