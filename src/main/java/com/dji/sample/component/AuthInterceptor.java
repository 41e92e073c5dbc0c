/*
 * Builds a CustomClaim for the logged-in user of the current tenant and stores it as a request
 * attribute before the handler runs, then removes it after the handler returns. The attribute key
 * is TOKEN_CLAIM. PARAM_TOKEN is filled once from the tenant properties after injection. Requests
 * without a tenant id pass through with no claim, and preHandle never blocks a request.
 */
package com.dji.sample.component;

import cn.dev33.satoken.stp.SaTokenInfo;
import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.core.util.ObjectUtil;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.manage.model.enums.UserTypeEnum;
import com.garralin.tenant.data.MultiTenantProperties;
import com.garralin.tenant.util.TenantUtil;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限处理拦截器
 * <p> 存在当前租户时，根据登录信息生成用户声明并放入请求属性，请求处理后移除。
 */
@Component
@EnableConfigurationProperties({MultiTenantProperties.class})
public class AuthInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(AuthInterceptor.class);

    // Static, but set by the instance in init, so any code that reads it before this bean is built
    // sees null.
    public static String PARAM_TOKEN;

    // Request attribute name that preHandle writes and postHandle removes; other code reads the
    // claim from the request under this same key.
    public static String TOKEN_CLAIM = "customClaim";

    @Resource
    private MultiTenantProperties tenantProperties;

    @PostConstruct
    public void init() {
        PARAM_TOKEN = tenantProperties.getHeaderTokenKey();
    }

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response,
                             Object handler) throws Exception {
        // 当前租户下的登录用户信息转换为用户声明
        String tenantId = TenantUtil.getTenantId();
        // A claim is built only when a tenant id is present; a null or empty id leaves the request
        // without the attribute but still lets it through.
        if (ObjectUtil.isNotEmpty(tenantId)) {
            SaTokenInfo token = StpUtil.getTokenInfo();
            // The login id must be a String; it fills both of the first two claim arguments, and
            // the user type is always the web value.
            String username = (String) token.getLoginId();
            CustomClaim claim = new CustomClaim(username,
                    username,
                    UserTypeEnum.WEB.getVal(),
                    tenantId);
            request.setAttribute(TOKEN_CLAIM, claim);
        }


        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request,
                           HttpServletResponse response,
                           Object handler,
                           ModelAndView modelAndView) throws Exception {
        // Spring calls postHandle only when the handler finishes without an exception, so after a
        // failed handler the attribute is not removed here.
        request.removeAttribute(TOKEN_CLAIM);
    }
}
