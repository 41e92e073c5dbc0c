// Stand-in for the cloud host.
package com.dji.sample.manage.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.dji.sample.manage.dao.IDeviceDictionaryMapper;
import com.dji.sample.manage.model.dto.DeviceDictionaryDTO;
import com.dji.sample.manage.model.entity.DeviceDictionaryEntity;
import com.dji.sample.manage.service.IDeviceDictionaryService;

import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DeviceDictionaryServiceImpl implements IDeviceDictionaryService {

    @Resource
    private IDeviceDictionaryMapper mapper;

    @Override
    public Optional<DeviceDictionaryDTO> getOneDictionaryInfoByTypeSubType(Integer domain, Integer deviceType, Integer subType) {
        return Optional.ofNullable(mapper.selectOne(new LambdaQueryWrapper<DeviceDictionaryEntity>()
                        .eq(DeviceDictionaryEntity::getDomain, domain)
                        .eq(DeviceDictionaryEntity::getDeviceType, deviceType)
                        .eq(DeviceDictionaryEntity::getSubType, subType)))
                .map(entity -> BeanUtil.copyProperties(entity, DeviceDictionaryDTO.class));
    }
}
