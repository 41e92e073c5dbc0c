// Stand-in for the cloud host.
package com.dji.sample.wayline.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dji.sample.wayline.model.entity.WaylineJobEntity;

public interface IWaylineJobMapper extends BaseMapper<WaylineJobEntity> {
}
