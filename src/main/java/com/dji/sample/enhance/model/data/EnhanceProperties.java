package com.dji.sample.enhance.model.data;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 增强功能配置
 */
@Data
@Component
@ConfigurationProperties("enhance")
public class EnhanceProperties {

    /**
     * 低电量中断的任务在电量高于该值时续飞
     */
    private Integer lowPowerContinueCapacity;
}
