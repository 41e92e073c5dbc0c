/*
 * Maps the name of a scheduled method to the handler class that resolves its tenant and runs it.
 * The lookup compares each constant's method string with the given name. When nothing matches it
 * falls back to UnknownScheduleJob, so callers always get a non-null constant.
 */
package com.garralin.dji.tenant.enmus;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.dji.tenant.schedule.AbstractJobTenantHandler;
import com.garralin.dji.tenant.schedule.CheckScheduledJob;
import com.garralin.dji.tenant.schedule.LowPowerJobListenJob;
import com.garralin.dji.tenant.schedule.PrepareConditionJob;
import com.garralin.dji.tenant.schedule.StreamStatusListenJob;
import com.garralin.dji.tenant.schedule.UnknownScheduleJob;

import java.util.Arrays;

public enum ScheduleJob {
    CheckScheduledJob("checkScheduledJob", CheckScheduledJob.class),
    UnknownScheduleJob("UnknownScheduleJob", UnknownScheduleJob.class),
    PrepareConditionJob("prepareConditionJob", PrepareConditionJob.class),
    LowPowerJobListenJob("lowPowerJobListenJob", LowPowerJobListenJob.class),
    StreamStatusListenJob("streamStatusListenJob", StreamStatusListenJob.class),
    ;
    /**
     * Holds the exact name of the scheduled method this constant stands for; findHandlerByMethod
     * matches against it.
     */
    private String method;
    private Class<? extends AbstractJobTenantHandler> handler;

    /**
     * Matching is exact and case-sensitive through ObjectUtil.equal. A null name matches nothing,
     * because every method string is non-null, so it yields UnknownScheduleJob. Example:
     * "checkScheduledJob" returns CheckScheduledJob, while "CheckScheduledJob" falls back to
     * UnknownScheduleJob.
     */
    public static ScheduleJob findHandlerByMethod(String method) {
        return Arrays.stream(ScheduleJob.values())
                .filter(item -> ObjectUtil.equal(item.method, method))
                .findFirst()
                .orElse(UnknownScheduleJob);
    }

    public String getMethod() {
        return this.method;
    }

    public Class<? extends AbstractJobTenantHandler> getHandler() {
        return this.handler;
    }

    private ScheduleJob(final String method, final Class<? extends AbstractJobTenantHandler> handler) {
        this.method = method;
        this.handler = handler;
    }
}
