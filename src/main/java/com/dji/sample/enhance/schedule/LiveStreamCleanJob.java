/*
 * Two Spring scheduled tasks sweep Redis keys every 30 seconds, starting 10 seconds after startup.
 * One finds "rtmp:" keys with 30 seconds or less left before expiry and, when the serial names an
 * online dock with a stored channel record, asks the live stream service to stop that video. The
 * other reads low-power breakpoint records, compares the dock's drone charge with a configured
 * threshold, and passes records above it to the job service to resume.
 */
package com.dji.sample.enhance.schedule;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.enhance.model.data.EnhanceProperties;
import com.dji.sample.enhance.model.dto.YxChannelInfo;
import com.dji.sample.enhance.service.IAddJobService;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.service.IDeviceRedisService;
import com.dji.sample.manage.service.ILiveStreamService;
import com.dji.sdk.cloudapi.device.DeviceDomainEnum;
import com.dji.sdk.cloudapi.device.OsdDock;
import com.dji.sdk.common.HttpResultResponse;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class LiveStreamCleanJob {

    private static final Logger log = LoggerFactory.getLogger(LiveStreamCleanJob.class);

    @Autowired
    private ILiveStreamService liveStreamService;

    @Resource
    private IDeviceRedisService deviceRedisService;

    @Resource
    private EnhanceProperties enhanceProperties;

    @Resource
    private IAddJobService addJobService;

    /**
     * With a 30-second rate, a key with 30 seconds or less left may lapse before the next pass, so
     * this pass is the last chance to stop its stream.
     */
    @Scheduled(initialDelay = 10, fixedRate = 30, timeUnit = TimeUnit.SECONDS)
    public void streamStatusListenJob() {
        RedisOpsUtils.getAllKeys("rtmp:*").forEach(rtmpKey -> {
            long expire = RedisOpsUtils.getExpire(rtmpKey);
            if (expire <= 30) {
                // The serial is the key with the prefix removed, e.g. "rtmp:ABC123" gives
                // "ABC123".
                String deviceSn = rtmpKey.replace("rtmp:", "");
                Optional<DeviceDTO> deviceDTO = deviceRedisService.getDeviceOnline(deviceSn);

                if (deviceDTO.isPresent() && ObjectUtil.equal(deviceDTO.get().getDomain(), DeviceDomainEnum.DOCK)) {
                    // The stored value must be a YxChannelInfo; any other type throws here.
                    YxChannelInfo yxChannelInfo = (YxChannelInfo) RedisOpsUtils.get(rtmpKey);
                    if (yxChannelInfo != null) {
                        HttpResultResponse stop = liveStreamService.liveStop(yxChannelInfo.getVideoId());
                        log.info("主动关闭{}推流服务{}", rtmpKey, JSONUtil.toJsonStr(stop));
                    }
                }
            }
        });
    }

    @Scheduled(initialDelay = 10, fixedRate = 30, timeUnit = TimeUnit.SECONDS)
    public void lowPowerJobListenJob() {
        RedisOpsUtils.getAllKeys("wayline_job_low_power:*").forEach(lowPowerKey -> {
            Object breakpointObj = RedisOpsUtils.get(lowPowerKey);
            // Missing or empty records are skipped.
            if (ObjectUtil.isNotEmpty(breakpointObj)){
                JSONObject breakpointInfo = JSONUtil.parseObj(breakpointObj);
                if (breakpointInfo.containsKey("device_sn")) {
                    Optional<OsdDock> dockOsd = deviceRedisService.getDeviceOsd(breakpointInfo.getStr("device_sn"), OsdDock.class);
                    // 是否还可继续任务，当前dock
                    if (dockOsd.isPresent() && dockOsd.get().getDroneChargeState().getCapacityPercent() > enhanceProperties.getLowPowerContinueCapacity()){
                        addJobService.continueLowPowerTask(breakpointInfo);
                    }
                }
            }
        });

    }

}
