// Stand-in for the cloud host.
package com.dji.sample.manage.model.dto;

import lombok.Data;

@Data
public class WorkspaceDTO {

    private String workspaceId;

    private String workspaceName;

    private String bindCode;
}
