package com.garralin.dji.tenant.annotations;

import com.garralin.dji.tenant.config.DjiImportConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * dji-cloud bean载入
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(DjiImportConfig.class)
public @interface LoadDjiSampleApi {
}
