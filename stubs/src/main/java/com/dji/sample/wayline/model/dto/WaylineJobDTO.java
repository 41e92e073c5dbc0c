// Stand-in for the cloud host.
package com.dji.sample.wayline.model.dto;

import lombok.Data;

@Data
public class WaylineJobDTO {

    private String jobId;

    private String name;

    private String fileId;

    private String dockSn;

    private String workspaceId;
}
