// Stand-in for the cloud host.
package com.dji.sample.wayline.service;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.wayline.model.dto.WaylineJobDTO;
import com.dji.sample.wayline.model.param.CreateJobParam;
import com.dji.sdk.common.HttpResultResponse;

import java.sql.SQLException;
import java.util.Optional;

/**
 * Declares only two of the public service's methods.
 */
public interface IWaylineJobService {

    Optional<WaylineJobDTO> getJobByJobId(String workspaceId, String jobId);

    HttpResultResponse publishFlightTask(CreateJobParam param, CustomClaim customClaim) throws SQLException;
}
