package com.dji.sample.enhance.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 增强功能的定时任务开关
 */
@Configuration
@EnableScheduling
public class EnhanceConfig {
}
