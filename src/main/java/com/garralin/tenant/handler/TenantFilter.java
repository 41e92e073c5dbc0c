/*
 * For each request, logs a token into Sa-Token if it is unknown there, sets the thread tenant from
 * Redis token:{token}, and clears the tenant once the chain returns.
 */
package com.garralin.tenant.handler;

import cn.dev33.satoken.stp.StpUtil;

import com.garralin.tenant.util.TenantUtil;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 请求的租户：Sa-Token未知的令牌先经UIS登录，租户为Redis中token:{token}的值，请求结束后清除
 */
public class TenantFilter extends OncePerRequestFilter {

    @Resource
    private AbstractTenantService tenantService;

    @Resource
    private TenantRedisHander redisHander;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String token = StpUtil.getTokenValue();
        if (token != null) {
            // A token unknown to Sa-Token is logged in through the UIS. The result is not checked,
            // so the tenant lookup runs either way.
            if (StpUtil.getLoginIdByToken(token) == null) {
                tenantService.login(token);
            }
            // A missing key yields null, which setTenantId treats as clearing, so the request runs
            // without tenant filtering.
            TenantUtil.setTenantId(redisHander.get("token:" + token));
        }
        try {
            chain.doFilter(request, response);
        } finally {
            TenantUtil.setTenantId(null);
        }
    }
}
