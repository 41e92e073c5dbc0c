/*
 * Stops live streams whose Redis "rtmp:" entry is close to expiring. For each such key it reads
 * the dock's "online:" entry. Only when the dock is online does it switch the tenant to the dock's
 * workspace and stop the stream by the video id stored under the key.
 */
package com.garralin.dji.tenant.schedule;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.enhance.model.dto.YxChannelInfo;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.service.ILiveStreamService;
import com.garralin.tenant.util.TenantUtil;

import java.util.Optional;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 直播流状态监听
 *
 *
 */
@Configuration
public class StreamStatusListenJob extends AbstractJobTenantHandler {
    private static final Logger log = LoggerFactory.getLogger(StreamStatusListenJob.class);
    @Resource
    private ILiveStreamService liveStreamService;

    @Override
    public void doHandleJob(ProceedingJoinPoint pjp, String methodName) throws Throwable {
        // Replaces the intercepted method, which is not proceeded. The tenant is set per stream
        // key.
        RedisOpsUtils.getAllKeys("rtmp:*").forEach(key->{
            // Keys with 30 or less remaining are handled; all others are skipped.
            long expire = RedisOpsUtils.getExpire(key);
            //能进来说明已经快过期了
            if(expire<=30) {
                // Key has the form rtmp:<dockSn>, e.g. "rtmp:ABC" gives "ABC".
                String dockSn = key.replace("rtmp:", "");
                Optional<DeviceDTO> deviceDTOOptional = Optional.ofNullable((DeviceDTO) RedisOpsUtils.get("online:" + dockSn));
                //获取设备信息，判断机场是否在线
                if (deviceDTOOptional.isPresent()) {
                    DeviceDTO deviceDTO = deviceDTOOptional.get();
                    // Set before liveStop so the stop runs in the device's workspace; it is not
                    // cleared, so it carries over to later keys.
                    TenantUtil.setTenantId(deviceDTO.getWorkspaceId());
                    // Read after the expiry check, so the entry may already be gone; the null
                    // check below skips it.
                    YxChannelInfo rtmp = (YxChannelInfo)RedisOpsUtils.get(key);
                    //rtmp即将过期，停止直播
                    if (rtmp != null) {
                        liveStreamService.liveStop(rtmp.getVideoId());
                    }
                }
            }
        });
    }
}
