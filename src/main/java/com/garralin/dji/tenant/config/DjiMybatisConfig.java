/*
 * Adds MyBatis-Plus tenant-line filtering. It appends a workspace_id condition to queries on the
 * listed tables whenever the current thread has a tenant.
 */
package com.garralin.dji.tenant.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;
import com.garralin.tenant.util.TenantUtil;

import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 代替dji-cloud的MybatisPlusConfiguration：设备与航线任务按当前租户过滤，无租户时不过滤
 */
@Configuration
public class DjiMybatisConfig {

    /**
     * Only these two tables are filtered; every other table, manage_workspace included, is queried
     * across all tenants.
     */
    private static final Set<String> TENANT_TABLES = Set.of("manage_device", "wayline_job");

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new TenantLineInnerInterceptor(new TenantLineHandler() {
            @Override
            public Expression getTenantId() {
                // The tenant id is inlined as a string literal; for example, tenant abc gives the
                // condition workspace_id = 'abc'.
                return new StringValue(TenantUtil.getTenantId());
            }

            @Override
            public String getTenantIdColumn() {
                return "workspace_id";
            }

            @Override
            public boolean ignoreTable(String tableName) {
                // With no thread tenant, every table is skipped, so timers and token-less requests
                // run unfiltered.
                return TenantUtil.getTenantId() == null || !TENANT_TABLES.contains(tableName);
            }
        }));
        return interceptor;
    }
}
