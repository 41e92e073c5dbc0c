/*
 * Around every @ServiceActivator method, sets the thread tenant from the message arguments through
 * getWorkspaceIdBySn, runs the handler, then clears the tenant.
 */
package com.garralin.tenant.handler;

import com.garralin.tenant.util.TenantUtil;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MQTT消息处理的租户：由消息中的设备获取，处理后清除
 */
@Aspect
public class MqttTenantIdHandler {

    private static final Logger log = LoggerFactory.getLogger(MqttTenantIdHandler.class);

    @Resource
    private AbstractTenantService tenantService;

    @Around("@annotation(org.springframework.integration.annotation.ServiceActivator)")
    public Object aroundMessage(ProceedingJoinPoint point) throws Throwable {
        String tenantId = tenantService.getWorkspaceIdBySn(point.getArgs());
        log.debug("{}消息租户{}", point.getSignature().getName(), tenantId);
        TenantUtil.setTenantId(tenantId);
        try {
            return point.proceed();
        } finally {
            // Clearing in finally keeps a pooled listener thread from carrying this tenant into
            // the next message, even when the handler throws.
            TenantUtil.setTenantId(null);
        }
    }
}
