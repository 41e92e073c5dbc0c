/*
 * Default hooks: the tenant is always "public", and the intercepted scheduled method runs
 * unchanged through proceed.
 */
package com.garralin.dji.tenant.schedule;

import org.aspectj.lang.ProceedingJoinPoint;

public abstract class AbstractJobTenantHandler {
    public String doGetTenant() {
        return "public";
    }
    public void doHandleJob(ProceedingJoinPoint pjp, String methodName) throws Throwable {
        pjp.proceed();
    }
}
