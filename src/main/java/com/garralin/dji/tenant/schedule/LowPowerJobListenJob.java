/*
 * Replaces the intercepted method with a scan of every Redis key matching
 * "wayline_job_low_power:*". Each key holds a breakpoint JSON. For a breakpoint with a workspace
 * id, it sets that id as the tenant and reads the dock's cached OSD by serial number. It then
 * resumes the job through addJobService when the drone's battery is above the configured
 * threshold. pjp is never proceeded, so the annotated method's own body does not run.
 */
package com.garralin.dji.tenant.schedule;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.enhance.model.data.EnhanceProperties;
import com.dji.sample.enhance.service.IAddJobService;
import com.dji.sample.manage.service.IDeviceRedisService;
import com.dji.sdk.cloudapi.device.OsdDock;
import com.garralin.tenant.util.TenantUtil;

import java.util.Optional;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 跨租户的飞行任务续飞监听
 *
 *
 */
@Configuration
public class LowPowerJobListenJob extends AbstractJobTenantHandler {
    private static final Logger log = LoggerFactory.getLogger(LowPowerJobListenJob.class);
    @Resource
    private IDeviceRedisService deviceRedisService;

    @Resource
    private EnhanceProperties enhanceProperties;

    @Resource
    private IAddJobService addJobService;

    @Override
    public void doHandleJob(ProceedingJoinPoint pjp, String methodName) throws Throwable {
        // Keys are handled one at a time, and an exception thrown for one key ends the scan for
        // the keys after it.
        RedisOpsUtils.getAllKeys("wayline_job_low_power:*").forEach(key->{
            Object breakpoint = RedisOpsUtils.get(key);
            if (ObjectUtil.isNotEmpty(breakpoint)) {
                JSONObject breakpointJson = JSONUtil.parseObj(breakpoint);
                if(breakpointJson.containsKey("workspace_id")){
                    // The tenant id is set before the OSD lookup and the resume call, and
                    // breakpoints without a device_sn still set it.
                    TenantUtil.setTenantId(breakpointJson.getStr("workspace_id"));
                    if(breakpointJson.containsKey("device_sn")){
                        //继续任务
                        Optional<OsdDock> dockOsdDataOptional = deviceRedisService.getDeviceOsd(breakpointJson.getStr("device_sn"), OsdDock.class);
                        // When no OSD is cached for the dock, the breakpoint is skipped on this
                        // run.
                        if (dockOsdDataOptional.isPresent()) {
                            OsdDock dockOsdData = dockOsdDataOptional.get();
                            // The comparison is strictly greater: with a threshold of 30, a
                            // battery at 30% waits and one at 31% resumes.
                            if (dockOsdData.getDroneChargeState().getCapacityPercent().intValue() > enhanceProperties.getLowPowerContinueCapacity().intValue()) {
                                //电量高于续飞阈值时继续任务
                                addJobService.continueLowPowerTask(breakpointJson);
                            }
                        }
                    }
                }
            }
        });
    }
}
