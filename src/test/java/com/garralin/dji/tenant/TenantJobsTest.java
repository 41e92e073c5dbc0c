/*
 * Tests that background work runs under the right tenant. MQTT messages go through the aspect, and
 * host timers read tenant-prefixed Redis sets. Low-power jobs resume at the capacity threshold,
 * and live streams are stopped near expiry.
 */
package com.garralin.dji.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.enhance.model.dto.YxChannelInfo;
import com.dji.sample.enhance.schedule.LiveStreamCleanJob;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.wayline.service.impl.WaylineJobTimer;
import com.dji.sdk.cloudapi.device.DeviceDomainEnum;
import com.dji.sdk.cloudapi.device.OsdDock;
import com.garralin.dji.tenant.schedule.CheckScheduledJob;
import com.garralin.dji.tenant.schedule.PrepareConditionJob;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class TenantJobsTest extends TenantTestBase {

    @Resource
    private MqttConnectOptions mqttConnectOptions;

    @Resource
    private WaylineJobTimer waylineJobTimer;

    @Resource
    private CheckScheduledJob checkScheduledJob;

    @Resource
    private PrepareConditionJob prepareConditionJob;

    @Resource
    private LiveStreamCleanJob liveStreamCleanJob;

    private static void online(String sn, String workspaceId) {
        // Marks a dock online in the given workspace through its Redis online:{sn} record.
        RedisOpsUtils.set("online:" + sn, DeviceDTO.builder().deviceSn(sn).workspaceId(workspaceId).domain(DeviceDomainEnum.DOCK).build());
    }

    private static OsdDock osd(int capacity) {
        // Builds dock OSD holding only the drone charge capacity, which the low-power listener
        // compares with its threshold.
        OsdDock osd = new OsdDock();
        osd.setDroneChargeState(new OsdDock.DroneChargeState());
        osd.getDroneChargeState().setCapacityPercent(capacity);
        return osd;
    }

    private static Map<String, Object> breakpoint(String dock, String jobId) {
        // The keys match those continueLowPowerTask reads: workspace_id, device_sn, job_id and
        // break_point.
        Map<String, Object> breakpoint = new HashMap<>(Map.of("workspace_id", TENANT_ONE, "device_sn", dock, "job_id", jobId));
        breakpoint.put("break_point", new HashMap<>(Map.of("index", 3)));
        return breakpoint;
    }

    @Test
    void mqttMessageRunsUnderTheDevicesTenant(CapturedOutput output) throws Exception {
        String sn = newSn();
        online(sn, TENANT_TWO);
        // Publishes a raw OSD message to the broker so that it passes through the real MQTT
        // listener and the tenant aspect.
        MqttClient client = new MqttClient(mqttConnectOptions.getServerURIs()[0], MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish("thing/product/" + sn + "/osd", "{\"data\":{\"drone_charge_state\":{\"capacity_percent\":77}}}".getBytes(), 1, false);
        client.disconnect();
        // Polls up to 50 times at 100 ms, about 5 seconds in all, for the handler to store the
        // OSD.
        for (int i = 0; i < 50 && RedisOpsUtils.get("osd:" + sn) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(77, ((OsdDock) RedisOpsUtils.get("osd:" + sn)).getDroneChargeState().getCapacityPercent());
        // The aspect's debug line names the handler method and the tenant of the online device,
        // TENANT_TWO.
        assertTrue(output.getOut().contains("handleOsd消息租户" + TENANT_TWO));
    }

    @Test
    void hostTimersRunUnderTheTenantOfTheirSet() {
        redis.delete("wayline_job_timed_execute");
        redis.delete("wayline_job_condition_prepare");
        // With both sets emptied, neither job finds a tenant, and a timer run must cope with that.
        assertNull(checkScheduledJob.doGetTenant());
        assertNull(prepareConditionJob.doGetTenant());
        waylineJobTimer.checkScheduledJob();

        // Members are JSON strings that start with the tenant id, for example TENANT_ONE:job1 and
        // TENANT_TWO:dock1:job2.
        redis.opsForZSet().add("wayline_job_timed_execute", "\"" + TENANT_ONE + ":job1\"", 0);
        redis.opsForZSet().add("wayline_job_condition_prepare", "\"" + TENANT_TWO + ":dock1:job2\"", 0);
        // Each job's doGetTenant returns the tenant prefix of the member in its own set.
        assertEquals(TENANT_ONE, checkScheduledJob.doGetTenant());
        assertEquals(TENANT_TWO, prepareConditionJob.doGetTenant());
        waylineJobTimer.checkScheduledJob();
        waylineJobTimer.prepareConditionJob();
        // After the timers run, both members have been consumed.
        assertEquals(0, redis.opsForZSet().zCard("wayline_job_timed_execute"));
        assertEquals(0, redis.opsForZSet().zCard("wayline_job_condition_prepare"));
    }

    @Test
    void lowPowerJobResumesAboveTheThreshold() {
        String dock = newSn();
        String key = "wayline_job_low_power:" + dock;
        String sql = "SELECT count(*) FROM wayline_job WHERE dock_sn = ?";
        // The job id equals the dock SN, so the breakpoint below points at a real job in
        // TENANT_ONE.
        jdbc.update("INSERT INTO wayline_job (job_id, name, file_id, dock_sn, workspace_id) VALUES (?, 'patrol', 'file1', ?, ?)",
                dock, dock, TENANT_ONE);
        RedisOpsUtils.set(key, breakpoint(dock, dock));
        RedisOpsUtils.set("osd:" + dock, osd(50));
        // At 50 percent the job is not resumed: no new job row appears and the key stays.
        liveStreamCleanJob.lowPowerJobListenJob();
        assertEquals(1, jdbc.queryForObject(sql, Integer.class, dock));
        assertNotNull(RedisOpsUtils.get(key));

        RedisOpsUtils.set("osd:" + dock, osd(51));
        // At 51 percent the job resumes, so with this test's threshold 50 is not enough and 51 is;
        // a new job row appears and the key is deleted.
        liveStreamCleanJob.lowPowerJobListenJob();
        assertEquals(2, jdbc.queryForObject(sql, Integer.class, dock));
        assertNull(RedisOpsUtils.get(key));

        RedisOpsUtils.set(key, breakpoint(dock, "missing"));
        // A breakpoint for an unknown job fails to resume, so its key is kept for a later pass;
        // the test then deletes it by hand.
        liveStreamCleanJob.lowPowerJobListenJob();
        assertNotNull(RedisOpsUtils.get(key));
        RedisOpsUtils.del(key);
    }

    @Test
    void streamsAboutToExpireAreStopped(CapturedOutput output) {
        String closing = newSn();
        String lasting = newSn();
        for (String dock : new String[]{closing, lasting}) {
            online(dock, TENANT_ONE);
            YxChannelInfo channel = new YxChannelInfo();
            channel.setVideoId(dock + "/video");
            // One stream expires in 30 seconds and one in 60; only the 30-second stream is near
            // enough to expiry to be stopped.
            RedisOpsUtils.setWithExpire("rtmp:" + dock, channel, dock.equals(closing) ? 30 : 60);
        }
        liveStreamCleanJob.streamStatusListenJob();
        // The stop is checked through the live stop log line with the channel's video id.
        assertTrue(output.getOut().contains("live stop " + closing + "/video"));
        assertFalse(output.getOut().contains("live stop " + lasting + "/video"));
    }
}
