// Stand-in for the cloud host.
package com.dji.sample.manage.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dji.sample.manage.model.entity.DeviceEntity;

public interface IDeviceMapper extends BaseMapper<DeviceEntity> {
}
