// Stand-in for the cloud host.
package com.dji.sample.wayline.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.wayline.dao.IWaylineJobMapper;
import com.dji.sample.wayline.model.dto.WaylineJobDTO;
import com.dji.sample.wayline.model.entity.WaylineJobEntity;
import com.dji.sample.wayline.model.param.CreateJobParam;
import com.dji.sample.wayline.service.IWaylineJobService;
import com.dji.sdk.common.HttpResultResponse;

import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Publishing records the new job; sending it to the dock is not rebuilt and is logged.
 */
@Service
public class WaylineJobServiceImpl implements IWaylineJobService {

    private static final Logger log = LoggerFactory.getLogger(WaylineJobServiceImpl.class);

    @Resource
    private IWaylineJobMapper mapper;

    @Override
    public Optional<WaylineJobDTO> getJobByJobId(String workspaceId, String jobId) {
        return Optional.ofNullable(mapper.selectOne(new LambdaQueryWrapper<WaylineJobEntity>()
                        .eq(WaylineJobEntity::getWorkspaceId, workspaceId)
                        .eq(WaylineJobEntity::getJobId, jobId)))
                .map(entity -> BeanUtil.copyProperties(entity, WaylineJobDTO.class));
    }

    /**
     * Unlike the public service, this never checks the dock and never returns an error: every call
     * stores the job and reports success, and the break point is only logged.
     */
    @Override
    public HttpResultResponse publishFlightTask(CreateJobParam param, CustomClaim customClaim) {
        WaylineJobEntity entity = BeanUtil.copyProperties(param, WaylineJobEntity.class);
        entity.setJobId(IdUtil.fastUUID());
        entity.setWorkspaceId(customClaim.getWorkspaceId());
        mapper.insert(entity);
        log.info("flight task {} published to {}, break point {}", entity.getJobId(), entity.getDockSn(), param.getBreakPoint());
        return HttpResultResponse.success();
    }
}
