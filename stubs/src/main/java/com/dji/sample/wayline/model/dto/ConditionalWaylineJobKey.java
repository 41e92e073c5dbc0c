// Stand-in for the cloud host.
package com.dji.sample.wayline.model.dto;

import lombok.Getter;

/**
 * A member of wayline_job_condition_prepare: {workspaceId}:{dockSn}:{jobId}.
 */
@Getter
public class ConditionalWaylineJobKey {

    private final String workspaceId;

    private final String dockSn;

    private final String jobId;

    public ConditionalWaylineJobKey(String key) {
        String[] parts = key.split(":");
        this.workspaceId = parts[0];
        this.dockSn = parts[1];
        this.jobId = parts[2];
    }
}
