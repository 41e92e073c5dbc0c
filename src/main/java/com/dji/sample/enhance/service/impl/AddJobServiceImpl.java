/*
 * Resumes interrupted wayline jobs by publishing a new job that copies the old job's name, file
 * and dock and adds the breakpoint. continueLowPowerTask is the entry for stored low-power
 * breakpoint records. It turns the JSON into a request and a claim holding only the workspace,
 * then calls continueFlightTask. On success it deletes the device's low-power Redis key.
 */
package com.dji.sample.enhance.service.impl;

import cn.hutool.json.JSONObject;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.enhance.model.dto.ContinueJobParam;
import com.dji.sample.enhance.service.IAddJobService;
import com.dji.sample.wayline.model.dto.WaylineJobDTO;
import com.dji.sample.wayline.model.param.CreateJobParam;
import com.dji.sample.wayline.service.IWaylineJobService;
import com.dji.sdk.common.HttpResultResponse;

import java.sql.SQLException;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AddJobServiceImpl implements IAddJobService {

    private static final Logger log = LoggerFactory.getLogger(AddJobServiceImpl.class);

    @Resource
    private IWaylineJobService waylineJobService;

    @Override
    public HttpResultResponse continueFlightTask(ContinueJobParam param, CustomClaim customClaim) throws SQLException {
        // The lookup is scoped to the claim's workspace, so a job id from another workspace gets
        // the same not-found error.
        Optional<WaylineJobDTO> jobOpt = waylineJobService.getJobByJobId(customClaim.getWorkspaceId(), param.getJobId());
        if (jobOpt.isEmpty()) {
            return HttpResultResponse.error("任务不存在：" + param.getJobId());
        }
        WaylineJobDTO job = jobOpt.get();
        CreateJobParam createParam = new CreateJobParam();
        createParam.setName(job.getName());
        createParam.setFileId(job.getFileId());
        createParam.setDockSn(job.getDockSn());
        // Only name, file, dock and breakpoint are copied and a fresh job is published, so
        // resuming adds a job row: the low-power test sees the dock's row count go from 1 to 2.
        createParam.setBreakPoint(param.getBreakPoint());
        return waylineJobService.publishFlightTask(createParam, customClaim);
    }

    @Override
    public boolean continueLowPowerTask(JSONObject breakpointInfo) {
        ContinueJobParam param = new ContinueJobParam();
        param.setJobId(breakpointInfo.getStr("job_id"));
        param.setBreakPoint(breakpointInfo.getJSONObject("break_point"));
        // The claim is filled with nothing but the workspace id taken from the record.
        CustomClaim claim = new CustomClaim();
        claim.setWorkspaceId(breakpointInfo.getStr("workspace_id"));
        try {
            HttpResultResponse result = continueFlightTask(param, claim);
            if (result.getCode() == HttpResultResponse.CODE_SUCCESS) {
                // The key is cleared only on success. On an error response or SQLException it
                // stays, so the same record can be handled again on a later pass.
                RedisOpsUtils.del("wayline_job_low_power:" + breakpointInfo.getStr("device_sn"));
                return true;
            }
            log.warn("续飞任务{}失败：{}", param.getJobId(), result.getMessage());
        } catch (SQLException e) {
            log.error("续飞任务{}失败", param.getJobId(), e);
        }
        return false;
    }
}
