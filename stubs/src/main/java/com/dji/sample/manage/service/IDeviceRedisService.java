// Stand-in for the cloud host.
package com.dji.sample.manage.service;

import com.dji.sample.manage.model.dto.DeviceDTO;

import java.util.Optional;

public interface IDeviceRedisService {

    /**
     * From online:{sn}.
     */
    Optional<DeviceDTO> getDeviceOnline(String sn);

    /**
     * From osd:{sn}.
     */
    <T> Optional<T> getDeviceOsd(String sn, Class<T> clazz);
}
