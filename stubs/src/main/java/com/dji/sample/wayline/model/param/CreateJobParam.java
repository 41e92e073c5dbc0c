// Stand-in for the cloud host.
package com.dji.sample.wayline.model.param;

import java.util.Map;

import lombok.Data;

/**
 * Lacks the public param's task-type and timing fields.
 */
@Data
public class CreateJobParam {

    private String name;

    private String fileId;

    private String dockSn;

    private Map<String, Object> breakPoint;
}
