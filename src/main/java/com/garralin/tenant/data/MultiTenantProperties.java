package com.garralin.tenant.data;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 多租户配置
 */
@Data
@ConfigurationProperties("garralin.tenant")
public class MultiTenantProperties {

    /**
     * 请求携带令牌的请求头
     */
    private String headerTokenKey = "x-auth-token";

    /**
     * 定时任务线程数
     */
    private int schedulePoolNum = 5;

    /**
     * 对外的工作空间id是否使用带横线的uuid格式
     */
    private Boolean changeWorkspaceId = false;

    /**
     * UIS登录服务地址
     */
    private String uisUrl = "http://127.0.0.1:18090";
}
