/*
 * Wraps every method annotated with Spring's @Scheduled so it runs under a tenant context. The
 * method name picks a ScheduleJob constant. That constant's handler bean first supplies the tenant
 * id and then runs the job through the join point. The tenant id is set in TenantUtil before the
 * job and cleared in a finally block afterwards.
 */
package com.garralin.dji.tenant.hander;

import com.garralin.dji.tenant.enmus.ScheduleJob;
import com.garralin.dji.tenant.schedule.AbstractJobTenantHandler;
import com.garralin.tenant.util.TenantUtil;
import com.garralin.ue.common.util.SpringTool;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @description: 定时任务工作空间id处理
 */
@Aspect
@Order(3)
@Component
public class ScheduleTenantIdHandler {

    private static final Logger log = LoggerFactory.getLogger(ScheduleTenantIdHandler.class);

    /**
     * 方法切入点
     */
    @Pointcut("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public void scheduleTenantIdAspect() {
    }

    /**
     * 拦截定时任务 先获取租户id 再根据租户id执行对应的定时任务
     *
     * @param point
     */
    @Around("scheduleTenantIdAspect()")
    public void aroundJobAspect(ProceedingJoinPoint point) throws Throwable {

        MethodSignature signature = (MethodSignature) point.getSignature();
        // 获取方法
        Method method = signature.getMethod();

        // Method names not listed in ScheduleJob fall back to UnknownScheduleJob, so every
        // scheduled method is routed to some handler class.
        ScheduleJob job = ScheduleJob.findHandlerByMethod(method.getName());
        AbstractJobTenantHandler handler = SpringTool.getBean(job.getHandler());

        // Resolved before the try block, so a failure here propagates out of the advice before any
        // tenant context is set.
        String tenantId = handler.doGetTenant();
        // 设置租户上下文
        TenantUtil.setTenantId(tenantId);
        try {
            handler.doHandleJob(point, method.getName());
        } catch (Exception e) {
            log.error("执行定时任务异常,当前租户{}", tenantId, e);
        } finally {
            log.debug("任务{}执行完成", method.getName());
            // Runs whether the job succeeds or fails, so this tenant id does not remain set after
            // the job.
            TenantUtil.setTenantId(null);
        }
    }

}
