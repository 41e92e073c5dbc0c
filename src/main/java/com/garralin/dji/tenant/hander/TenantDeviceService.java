/*
 * Manages which workspace (tenant) each device belongs to, keeping the Redis key "tenant_device:"
 * plus serial number in step with the device table. Registration writes the device row and then
 * the key; removal deletes the row, unbinds the device and drops both the tenant and online keys.
 * accessDevice and switchTenant reconcile a gateway with its attached device, unbinding from an
 * old workspace where needed. They also store the chosen workspace under the current login token.
 * Other methods expose workspace connection details and the device dictionary.
 */
package com.garralin.dji.tenant.hander;

import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.dji.sample.manage.dao.IDeviceDictionaryMapper;
import com.dji.sample.manage.dao.IDeviceMapper;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.model.dto.DeviceDictionaryDTO;
import com.dji.sample.manage.model.dto.WorkspaceDTO;
import com.dji.sample.manage.model.entity.DeviceEntity;
import com.dji.sample.manage.service.IDeviceDictionaryService;
import com.dji.sample.manage.service.IDeviceService;
import com.dji.sample.manage.service.IWorkspaceService;
import com.dji.sdk.cloudapi.device.DeviceDomainEnum;
import com.dji.sdk.cloudapi.device.DeviceSubTypeEnum;
import com.dji.sdk.cloudapi.device.DeviceTypeEnum;
import com.garralin.dji.tenant.data.RegistryDto;
import com.garralin.tenant.handler.TenantRedisHander;
import com.garralin.tenant.util.TenantUtil;
import com.garralin.ue.common.data.response.OpRes;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.springframework.stereotype.Service;

/**
 * 设备相关服务实现类
 *
 */
@Service
public class TenantDeviceService {

    @Resource
    private IDeviceMapper deviceMapper;

    @Resource
    private IDeviceDictionaryMapper dictionaryMapper;
    @Resource
    private IDeviceService deviceService;
    @Resource
    private TenantRedisHander redisHander;

    @Resource
    private IWorkspaceService workspaceService;

    @Resource
    private MqttConnectOptions mqttConnectOptions;
    @Resource
    private IDeviceDictionaryService dictionaryService;

    /**
     * 注册信息
     *
     * @param data
     * @return
     */
    public OpRes<DeviceDTO> saveDevice(RegistryDto data) {
        // A serial already mapped in Redis is refused, so a device must be removed before it can
        // be registered to another workspace.
        if (redisHander.checkExist("tenant_device:" + data.getDeviceSn())) {
            return new OpRes<DeviceDTO>("设备信息已存在，请先解绑", null, false);
        }
        DeviceTypeEnum deviceType = DeviceTypeEnum.find(data.getDeviceType());
        // The lookup by domain, type and sub-type both checks that the combination is known and
        // supplies the device name; with no match nothing is written.
        Optional<DeviceDictionaryDTO> dict = dictionaryService.getOneDictionaryInfoByTypeSubType(data.getDomain(), data.getDeviceType(), data.getSubType());
        if (dict.isEmpty()) {
            return new OpRes<DeviceDTO>("设备类型未知", null, false);
        }
        DeviceDTO deviceDTO = DeviceDTO.builder()
                .flyStatus(false)
                .boundStatus(true)
                .type(deviceType)
                .nickname(deviceType.name())
                .deviceSn(data.getDeviceSn())
                .deviceName(dict.get().getDeviceName())
                .subType(DeviceSubTypeEnum.find(data.getSubType()))
                .domain(DeviceDomainEnum.find(data.getDomain()))
                .boundTime(LocalDateTime.now())
                .workspaceId(data.getWorkspaceId())
                .build();
        // The Redis key is written only after the save reports at least one affected row, so a
        // failed save leaves no mapping.
        boolean flag = this.deviceService.saveDevice(deviceDTO) > 0;
        if (flag) {
            redisHander.set("tenant_device:" + data.getDeviceSn(), data.getWorkspaceId());
            return new OpRes<DeviceDTO>(null, deviceDTO, true);
        } else {
            return new OpRes<DeviceDTO>("保存设备信息失败", null, false);
        }
    }

    /**
     * 移除设备
     *
     * @param deviceSn
     * @return
     */
    public boolean removeDevice(String deviceSn) {
        // Deletes the row by serial, then unbinds, then clears both cache keys, and returns true
        // however many rows were affected.
        this.deviceMapper.delete(new LambdaUpdateWrapper<DeviceEntity>().eq(DeviceEntity::getDeviceSn, deviceSn));
        this.deviceService.unbindDevice(deviceSn);
        redisHander.del("tenant_device:" + deviceSn);
        redisHander.del("online:" + deviceSn);
        return true;
    }

    public Object accessTenant(String workspaceId) {
        // Returns null when no workspace has this id. Otherwise it returns a map of the broker
        // URIs, the username, the password as Paho's char array, the workspace bind code and a
        // fixed orgId.
        Optional<WorkspaceDTO> data = workspaceService.getWorkspaceByWorkspaceId(workspaceId);
        if (data.isPresent()) {
            Map<String, Object> map = new HashMap<>();
            map.put("serverUrl", mqttConnectOptions.getServerURIs());
            map.put("username", mqttConnectOptions.getUserName());
            map.put("password", mqttConnectOptions.getPassword());
            map.put("bindCode", data.get().getBindCode());
            map.put("orgId", "W");
            return map;
        }
        return null;
    }


    public Object getDeviceDict() {
        // A null wrapper selects every dictionary row, each returned as a column-to-value map.
        return dictionaryMapper.selectMaps(null);
    }

    /**
     * Makes the device follow its gateway's workspace and returns the gateway's workspace id, or
     * null. Example: gateway mapped to W1 and device to W2, so the device is unbound under tenant
     * W2 and remapped to W1. If the gateway has no mapping, the device is still unbound but its
     * key stays W2.
     */
    public String accessDevice(String gatewaySn, String deviceSn) {
        String gatewayId = redisHander.get("tenant_device:" + gatewaySn);
        String deviceId = redisHander.get("tenant_device:" + deviceSn);
        if (ObjectUtil.notEqual(gatewayId, deviceId)) {
            if (ObjectUtil.isAllNotEmpty(deviceId, deviceSn)) {
                // Switches the tenant context to the device's old workspace so the unbind acts
                // there; this method does not restore it afterwards.
                TenantUtil.setTenantId(deviceId);
                deviceService.unbindDevice(deviceSn);
            }
            if (ObjectUtil.isAllNotEmpty(gatewayId, deviceSn)) {
                redisHander.set("tenant_device:" + deviceSn, gatewayId);
            }
        }
        if (ObjectUtil.isNotEmpty(gatewayId)) {
            // Stores the gateway's workspace under the caller's Sa-Token value with the token's
            // timeout, so it lapses with the login.
            redisHander.setWithExpire("token:" + StpUtil.getTokenValue(), gatewayId, StpUtil.getTokenTimeout());
        }
        return gatewayId;
    }

    public boolean switchTenant(String gatewaySn, String deviceSn, String workspaceId) {
        // First aligns the device with its gateway, so fromWorkspaceId is the gateway's current
        // workspace. Nothing else changes when that already equals the requested one.
        String fromWorkspaceId = accessDevice(gatewaySn, deviceSn);
        if (ObjectUtil.notEqual(workspaceId, fromWorkspaceId)) {
            if (ObjectUtil.isNotEmpty(fromWorkspaceId)) {
                // Lookups and unbinds run under the old workspace. Each of gateway and device is
                // unbound only if its row exists and still names a workspace.
                TenantUtil.setTenantId(fromWorkspaceId);
                Optional<DeviceDTO> gateway = deviceService.getDeviceBySn(gatewaySn);
                Optional<DeviceDTO> device = deviceService.getDeviceBySn(deviceSn);
                if (gateway.isPresent() && ObjectUtil.isNotEmpty(gateway.get().getWorkspaceId())) {
                    deviceService.unbindDevice(gatewaySn);
                }
                if (device.isPresent() && ObjectUtil.isNotEmpty(device.get().getWorkspaceId())) {
                    deviceService.unbindDevice(deviceSn);
                }
            }
            // An empty workspaceId leaves the old keys in Redis, yet the token entry below is
            // still overwritten with that empty value.
            if (ObjectUtil.isNotEmpty(workspaceId)) {
                redisHander.set("tenant_device:" + gatewaySn, workspaceId);
                redisHander.set("tenant_device:" + deviceSn, workspaceId);
            }
            redisHander.setWithExpire("token:" + StpUtil.getTokenValue(), workspaceId, StpUtil.getTokenTimeout());
        }
        return true;
    }
}
