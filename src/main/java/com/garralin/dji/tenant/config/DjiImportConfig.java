/*
 * Brings the com.dji beans into this application. MyBatis mappers in every com.dji.sample.*.dao
 * package are registered, and components under com.dji are scanned except five configuration,
 * Swagger and CORS classes. A log line on startup confirms the import ran.
 */
package com.garralin.dji.tenant.config;

import com.dji.sample.component.CorsFilter;
import com.dji.sample.component.mybatis.MybatisPlusConfiguration;
import com.dji.sample.configuration.mvc.GlobalMVCConfigurer;
import com.dji.sample.enhance.config.EnhanceConfig;
import com.dji.sdk.swagger.SwaggerConfig;

import javax.annotation.PostConstruct;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

/**
 * dji-cloud配置
 */
@MapperScan("com.dji.sample.*.dao")
@ComponentScan(basePackages = "com.dji",
        excludeFilters = {@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = {
                EnhanceConfig.class,
                MybatisPlusConfiguration.class,
                GlobalMVCConfigurer.class,
                SwaggerConfig.class,
                CorsFilter.class
        })})
public class DjiImportConfig {

    private static final Logger log = LoggerFactory.getLogger(DjiImportConfig.class);

    @PostConstruct
    public void init() {
        // Printed once, when this configuration bean is initialized.
        log.info("dji cloud sample loaded ...");
    }
}
