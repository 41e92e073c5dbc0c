// Stand-in for the cloud host.
package com.dji.sample.manage.service.impl;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.service.IDeviceRedisService;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class DeviceRedisServiceImpl implements IDeviceRedisService {

    @Override
    public Optional<DeviceDTO> getDeviceOnline(String sn) {
        return Optional.ofNullable((DeviceDTO) RedisOpsUtils.get("online:" + sn));
    }

    @Override
    public <T> Optional<T> getDeviceOsd(String sn, Class<T> clazz) {
        return Optional.ofNullable(RedisOpsUtils.get("osd:" + sn)).map(clazz::cast);
    }
}
