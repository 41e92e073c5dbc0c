// Stand-in for the cloud host.
package com.dji.sample.manage.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("manage_workspace")
public class WorkspaceEntity {

    private Integer id;

    private String workspaceId;

    private String workspaceName;

    private String bindCode;
}
