// Stand-in for the cloud host.
package com.dji.sample.manage.model.dto;

import com.dji.sdk.cloudapi.device.DeviceDomainEnum;
import com.dji.sdk.cloudapi.device.DeviceSubTypeEnum;
import com.dji.sdk.cloudapi.device.DeviceTypeEnum;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceDTO {

    private String deviceSn;

    private String deviceName;

    private String nickname;

    private String workspaceId;

    private DeviceTypeEnum type;

    private DeviceSubTypeEnum subType;

    private DeviceDomainEnum domain;

    private Boolean boundStatus;

    private Boolean flyStatus;

    private LocalDateTime boundTime;
}
