// Stand-in for the cloud host.
package com.dji.sample.manage.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.dji.sample.manage.dao.IWorkspaceMapper;
import com.dji.sample.manage.model.dto.WorkspaceDTO;
import com.dji.sample.manage.model.entity.WorkspaceEntity;
import com.dji.sample.manage.service.IWorkspaceService;

import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WorkspaceServiceImpl implements IWorkspaceService {

    @Resource
    private IWorkspaceMapper mapper;

    @Override
    public Optional<WorkspaceDTO> getWorkspaceByWorkspaceId(String workspaceId) {
        return Optional.ofNullable(mapper.selectOne(new LambdaQueryWrapper<WorkspaceEntity>()
                        .eq(WorkspaceEntity::getWorkspaceId, workspaceId)))
                .map(entity -> BeanUtil.copyProperties(entity, WorkspaceDTO.class));
    }
}
