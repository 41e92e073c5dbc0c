// Stand-in for the cloud host.
package com.dji.sample.manage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.dji.sample.manage.dao.IDeviceMapper;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.model.entity.DeviceEntity;
import com.dji.sample.manage.service.IDeviceService;

import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DeviceServiceImpl implements IDeviceService {

    @Resource
    private IDeviceMapper mapper;

    @Override
    public Integer saveDevice(DeviceDTO device) {
        DeviceEntity entity = new DeviceEntity();
        entity.setDeviceSn(device.getDeviceSn());
        entity.setDeviceName(device.getDeviceName());
        entity.setNickname(device.getNickname());
        entity.setWorkspaceId(device.getWorkspaceId());
        entity.setDeviceType(device.getType().getType());
        entity.setSubType(device.getSubType().getSubType());
        entity.setDomain(device.getDomain().getDomain());
        entity.setBoundStatus(device.getBoundStatus());
        entity.setBoundTime(device.getBoundTime());
        return mapper.insert(entity) > 0 ? entity.getId() : -1;
    }

    @Override
    public void unbindDevice(String deviceSn) {
        mapper.update(null, new LambdaUpdateWrapper<DeviceEntity>()
                .eq(DeviceEntity::getDeviceSn, deviceSn)
                .set(DeviceEntity::getBoundStatus, false)
                .set(DeviceEntity::getWorkspaceId, null));
    }

    @Override
    public Optional<DeviceDTO> getDeviceBySn(String deviceSn) {
        // Type, sub-type and domain stay null in the DTO this stub builds, while the host's device
        // service fills them from the stored codes.
        return Optional.ofNullable(mapper.selectOne(new LambdaQueryWrapper<DeviceEntity>().eq(DeviceEntity::getDeviceSn, deviceSn)))
                .map(entity -> DeviceDTO.builder()
                        .deviceSn(entity.getDeviceSn())
                        .deviceName(entity.getDeviceName())
                        .nickname(entity.getNickname())
                        .workspaceId(entity.getWorkspaceId())
                        .boundStatus(entity.getBoundStatus())
                        .boundTime(entity.getBoundTime())
                        .build());
    }
}
