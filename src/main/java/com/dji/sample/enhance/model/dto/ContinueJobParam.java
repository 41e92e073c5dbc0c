/*
 * Request body for resuming a job: the job id and a breakpoint map.
 */
package com.dji.sample.enhance.model.dto;

import lombok.Data;

import java.util.Map;

/**
 * 续飞任务参数
 */
@Data
public class ContinueJobParam {

    private String jobId;

    private Map<String, Object> breakPoint;
}
