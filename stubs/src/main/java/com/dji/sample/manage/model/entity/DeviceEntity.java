// Stand-in for the cloud host.
package com.dji.sample.manage.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@TableName("manage_device")
public class DeviceEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String deviceSn;

    private String deviceName;

    private String nickname;

    private String workspaceId;

    private Integer deviceType;

    private Integer subType;

    private Integer domain;

    private Boolean boundStatus;

    private LocalDateTime boundTime;
}
