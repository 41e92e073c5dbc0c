/*
 * Integration checks on the tenant application context. They cover which configurations and timers
 * are registered, UUID formatting, and SN and tenant resolution from MQTT topics and headers. They
 * also check that an unrecognized scheduled method never runs.
 */
package com.garralin.dji.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.dji.sample.enhance.config.EnhanceConfig;
import com.garralin.dji.tenant.config.DjiImportConfig;
import com.garralin.dji.tenant.enmus.ScheduleJob;
import com.garralin.dji.tenant.hander.DjiTenantService;
import com.garralin.tenant.util.TenantUtil;
import com.garralin.ue.common.util.SpringTool;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.MessageHeaders;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.test.util.ReflectionTestUtils;

class DjiTenantAppTest extends TenantTestBase {

    @Resource
    private ApplicationContext context;

    @Resource
    private DjiTenantService tenantService;

    @Test
    void contextJoinsTheHostTheLibrariesAndTheTimers() {
        // The import configuration is present exactly once, while EnhanceConfig is kept out of the
        // context.
        assertEquals(1, context.getBeanNamesForType(DjiImportConfig.class).length);
        assertEquals(0, context.getBeanNamesForType(EnhanceConfig.class).length);
        // Scheduling still works without EnhanceConfig: all four named timer methods must be among
        // the registered scheduled tasks.
        assertTrue(scheduledTasks.getScheduledTasks().stream()
                .map(task -> ((ScheduledMethodRunnable) task.getTask().getRunnable()).getMethod().getName())
                .collect(Collectors.toSet())
                .containsAll(Set.of("lowPowerJobListenJob", "streamStatusListenJob", "checkScheduledJob", "prepareConditionJob")));
        ScheduledTaskRegistrar registrar = (ScheduledTaskRegistrar) ReflectionTestUtils.getField(scheduledTasks, "registrar");
        // The scheduler pool has 5 core threads, equal to the default schedulePoolNum.
        assertEquals(5, ((ThreadPoolTaskScheduler) registrar.getScheduler()).getScheduledThreadPoolExecutor().getCorePoolSize());
    }

    @Test
    void uuidFmt() {
        // TENANT_ONE is a 32-digit hex id and gains dashes; an already dashed id and a 31-digit id
        // are returned as given.
        assertEquals("0f3b6b0e-6c5b-4d8f-9a1e-2c3d4e5f6a7b", TenantUtil.uuidFmt(TENANT_ONE));
        assertEquals("0f3b6b0e-6c5b-4d8f-9a1e-2c3d4e5f6a7b", TenantUtil.uuidFmt("0f3b6b0e-6c5b-4d8f-9a1e-2c3d4e5f6a7b"));
        assertEquals("0f3b6b0e6c5b4d8f9a1e2c3d4e5f6a7", TenantUtil.uuidFmt("0f3b6b0e6c5b4d8f9a1e2c3d4e5f6a7"));
        assertNull(TenantUtil.uuidFmt(null));
    }

    @Test
    void snFromTopic() {
        // Only the SN of a thing/product/{sn}/osd topic is extracted; the longer services_reply
        // topic and null both give null.
        assertEquals("DOCK1", DjiTenantService.getSnFromTopic("thing/product/DOCK1/osd"));
        assertNull(DjiTenantService.getSnFromTopic("thing/product/DOCK1/services_reply/x"));
        assertNull(DjiTenantService.getSnFromTopic(null));
    }

    @Test
    void workspaceOfAMessage() {
        String sn = newSn();
        String topic = "thing/product/" + sn + "/osd";
        // Mapping the new SN to TENANT_ONE lets a topic-only header resolve through Redis.
        redis.opsForValue().set("tenant_device:" + sn, TENANT_ONE);
        assertEquals(TENANT_ONE, tenantService.getWorkspaceIdBySn(new Object[]{
                new MessageHeaders(Map.of("mqtt_receivedTopic", topic))}));
        // A Message with its own workspace_id header yields TENANT_TWO, although the device in its
        // topic maps to TENANT_ONE.
        assertEquals(TENANT_TWO, tenantService.getWorkspaceIdBySn(new Object[]{"other",
                MessageBuilder.withPayload("{}").setHeader("mqtt_receivedTopic", topic).setHeader("workspace_id", TENANT_TWO).build()}));
        // Arguments without headers give no tenant.
        assertNull(tenantService.getWorkspaceIdBySn(new Object[]{"other"}));
    }

    @Test
    void unknownScheduledMethodNeverRuns() throws Throwable {
        // cleanJob has no ScheduleJob entry, so it maps to UnknownScheduleJob.
        ScheduleJob job = ScheduleJob.findHandlerByMethod("cleanJob");
        assertEquals(ScheduleJob.UnknownScheduleJob, job);
        ProceedingJoinPoint point = mock(ProceedingJoinPoint.class);
        SpringTool.getBean(job.getHandler()).doHandleJob(point, "cleanJob");
        // That handler must return without calling proceed, so the scheduled method body never
        // runs.
        verify(point, never()).proceed();
    }
}
