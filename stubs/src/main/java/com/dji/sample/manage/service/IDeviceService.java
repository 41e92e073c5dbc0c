// Stand-in for the cloud host.
package com.dji.sample.manage.service;

import com.dji.sample.manage.model.dto.DeviceDTO;

import java.util.Optional;

public interface IDeviceService {

    /**
     * @return the new id
     */
    Integer saveDevice(DeviceDTO device);

    /**
     * Marks the device unbound and clears its workspace.
     */
    void unbindDevice(String deviceSn);

    Optional<DeviceDTO> getDeviceBySn(String deviceSn);
}
