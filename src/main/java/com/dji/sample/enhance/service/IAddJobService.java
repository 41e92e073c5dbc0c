/*
 * Declares two ways to resume a job: a flight task from a parameter object plus the caller's
 * claim, and a low-power task from a breakpoint JSON record.
 */
package com.dji.sample.enhance.service;

import cn.hutool.json.JSONObject;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.enhance.model.dto.ContinueJobParam;
import com.dji.sdk.common.HttpResultResponse;

import java.sql.SQLException;

/**
 * 添加新的任务
 */
public interface IAddJobService {

    HttpResultResponse continueFlightTask(ContinueJobParam param, CustomClaim customClaim) throws SQLException;

    boolean continueLowPowerTask(JSONObject breakpointInfo);
}
