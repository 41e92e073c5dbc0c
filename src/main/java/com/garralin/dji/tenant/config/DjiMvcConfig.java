/*
 * Registers the auth interceptor for every path of every handler mapping.
 */
package com.garralin.dji.tenant.config;

import com.dji.sample.component.AuthInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * 代替dji-cloud的GlobalMVCConfigurer：权限拦截器作用于所有处理器映射，包括websocket握手
 */
@Configuration
public class DjiMvcConfig {

    @Bean
    public MappedInterceptor authMappedInterceptor(AuthInterceptor authInterceptor) {
        // Null include patterns match every path, and as a bean it is picked up by each handler
        // mapping, including the websocket handshake mapping.
        return new MappedInterceptor(null, authInterceptor);
    }
}
