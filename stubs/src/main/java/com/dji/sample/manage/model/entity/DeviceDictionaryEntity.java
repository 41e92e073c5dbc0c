// Stand-in for the cloud host.
package com.dji.sample.manage.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("manage_device_dictionary")
public class DeviceDictionaryEntity {

    private Integer id;

    private Integer domain;

    private Integer deviceType;

    private Integer subType;

    private String deviceName;
}
