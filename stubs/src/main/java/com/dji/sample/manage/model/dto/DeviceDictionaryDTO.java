// Stand-in for the cloud host.
package com.dji.sample.manage.model.dto;

import lombok.Data;

@Data
public class DeviceDictionaryDTO {

    private String deviceName;
}
