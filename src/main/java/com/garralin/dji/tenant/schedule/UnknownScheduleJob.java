/*
 * Fallback handler that logs the thread name and method name at debug level without calling
 * proceed, so the intercepted method body never runs.
 */
package com.garralin.dji.tenant.schedule;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 未获知的定时任务
 *
 *
 */
@Configuration
public class UnknownScheduleJob extends AbstractJobTenantHandler {
    private static final Logger log = LoggerFactory.getLogger(UnknownScheduleJob.class);

    @Override
    public void doHandleJob(ProceedingJoinPoint pjp, String methodName) throws Throwable {
        log.debug("未知定时任务，该任务{}执行方法{}()", Thread.currentThread().getName(), methodName);
    }
}
