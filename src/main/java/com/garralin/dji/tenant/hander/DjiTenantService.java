/*
 * Resolves which workspace (tenant) a device message belongs to, for the tenant framework's
 * AbstractTenantService. An MQTT message or its headers name the workspace directly through a
 * workspace_id header. Failing that, the received topic is split to get the device serial number.
 * That serial is looked up first in the Redis online-device cache and then through the parent
 * class's device tenant lookup.
 */
package com.garralin.dji.tenant.hander;

import cn.hutool.core.util.ObjectUtil;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.garralin.tenant.data.TenantUserPWd;
import com.garralin.tenant.handler.AbstractTenantService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.stereotype.Service;

@Service
public class DjiTenantService extends AbstractTenantService {

    private static final Logger log = LoggerFactory.getLogger(DjiTenantService.class);

    @Override
    public String getWorkspaceIdBySn(Object[] param) {
        if (param != null) {
            for (Object args : param) {
                if (args instanceof Message) {
                    Message<?> message = (Message) args;
                    MessageHeaders headers = message.getHeaders();
                    String topic = Objects.toString(headers.get("mqtt_receivedTopic"), null);
                    // A workspace_id header that is present but empty counts as missing and falls
                    // back to the topic.
                    if (headers.containsKey("workspace_id") && ObjectUtil.isNotEmpty(headers.get("workspace_id"))) {
                        return headers.get("workspace_id", String.class);
                    } else {
                        return getWorkspaceIdFromTopic(topic);
                    }
                }
                if (args instanceof MessageHeaders) {
                    MessageHeaders headers = (MessageHeaders) args;
                    if (headers.containsKey("workspace_id") && ObjectUtil.isNotEmpty(headers.get("workspace_id"))) {
                        return headers.get("workspace_id", String.class);
                    } else {
                        // Unlike the Message branch, a missing topic header here throws a
                        // NullPointerException instead of yielding null.
                        String topic = Objects.requireNonNull(headers.get("mqtt_receivedTopic")).toString();
                        return getWorkspaceIdFromTopic(topic);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getWorkspaceIdFromTopic(String topic) {
        String deviceSn = DjiTenantService.getSnFromTopic(topic);
        if (ObjectUtil.isNotEmpty(deviceSn)) {
            // Online devices are cached under "online:" plus the serial number. A hit answers
            // directly, and only a miss reaches the parent's getDeviceTenant.
            DeviceDTO device = (DeviceDTO) RedisOpsUtils.get("online:" + deviceSn);
            if (ObjectUtil.isNotEmpty(device)) {
                log.debug("主题{}设备{}租户{}", topic, deviceSn, device.getWorkspaceId());
                return device.getWorkspaceId();
            }
            return super.getDeviceTenant(deviceSn);
        } else {
            return null;
        }
    }

    @Override
    public boolean loadAllTenantDevices() {
        throw new RuntimeException("暂未实现该方法");
    }

    @Override
    public TenantUserPWd getTenantUserPWd(String tenantToken) {
        throw new RuntimeException("暂未实现该方法");
    }

    private static final String SATOKEN_FLAG = "loginId=";

    /**
     * Only topics with exactly four slash-separated segments yield a serial, taken from the third.
     * For example, "thing/product/SN1/osd" gives "SN1", while a five-segment topic or a null or
     * empty topic gives null.
     */
    public static String getSnFromTopic(String topic) {
        if (ObjectUtil.isNotEmpty(topic)) {
            String[] list = topic.split("/");
            if (list.length == 4) {
                return list[2];
            }
        }
        return null;
    }
}
