/*
 * Runs every @Scheduled task on a dedicated thread pool whose size comes from the tenant
 * properties, and turns on @Async processing. Spring calls configureTasks while it registers
 * scheduled tasks, and the scheduler built there takes the place of the default one.
 */
package com.garralin.dji.tenant.config;

import com.garralin.tenant.data.MultiTenantProperties;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * @Description: dji-cloud 定时任务
 */
@EnableAsync
@Configuration
@EnableScheduling
public class DjiScheduleConfig implements SchedulingConfigurer {

    @Resource
    private MultiTenantProperties tenantProperties;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.setPoolSize(tenantProperties.getSchedulePoolNum());
        taskScheduler.setThreadNamePrefix("dji-scheduled-task-");
        // Pool size and name prefix must be set before initialize to take effect, and initialize
        // must run before the scheduler is handed to the registrar because it creates the
        // executor.
        taskScheduler.initialize();
        taskRegistrar.setTaskScheduler(taskScheduler);
    }
}
