// Stand-in for the cloud host.
package com.dji.sample.wayline.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * Unlike the public entity, this has no status, timing or task-type columns.
 */
@Data
@TableName("wayline_job")
public class WaylineJobEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String jobId;

    private String name;

    private String fileId;

    private String dockSn;

    private String workspaceId;
}
