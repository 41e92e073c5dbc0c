/*
 * Base tenant service that subclasses extend to resolve tenants from MQTT arguments, topics and
 * tokens, while it holds the shared Redis lookups and UIS calls. The Redis keys tenant_device:{sn}
 * and token:{token} map devices and Sa-Token tokens to tenants. Every UIS call is built through
 * uisRequest, which adds the token header. switchTenant writes the token's tenant only after
 * getCurrentTenants confirms that the tenant is listed for that token.
 */
package com.garralin.tenant.handler;

import cn.dev33.satoken.stp.SaLoginModel;
import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;
import cn.hutool.json.JSONUtil;

import com.garralin.tenant.data.LoginTenant;
import com.garralin.tenant.data.MultiTenantProperties;
import com.garralin.tenant.data.TenantUserPWd;
import com.garralin.tenant.exception.TenantException;
import com.garralin.tenant.util.TenantUtil;
import com.garralin.ue.common.data.response.OpRes;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 租户服务：设备与租户的对应、当前租户、UIS登录服务的租户
 */
public abstract class AbstractTenantService {

    private static final Logger log = LoggerFactory.getLogger(AbstractTenantService.class);

    /**
     * forwardTenant drops everything up to and including this segment before calling the UIS.
     */
    private static final String UIS_PATH = "/uis3/";

    @Resource
    protected TenantRedisHander redisHander;

    @Resource
    protected MultiTenantProperties tenantProperties;

    /**
     * MQTT消息参数中的设备所属租户
     */
    public abstract String getWorkspaceIdBySn(Object[] param);

    public abstract String getWorkspaceIdFromTopic(String topic);

    public abstract boolean loadAllTenantDevices();

    public abstract TenantUserPWd getTenantUserPWd(String tenantToken);

    public String getDeviceTenant(String sn) {
        return redisHander.get("tenant_device:" + sn);
    }

    /**
     * Needs a tenant already set on the thread, normally by TenantFilter from token:{token}. The
     * username is the Sa-Token login id, or null when not logged in.
     */
    public TenantUserPWd getTenantInfo() {
        String tenantId = TenantUtil.getTenantId();
        if (ObjectUtil.isEmpty(tenantId)) {
            throw new TenantException("当前请求无租户信息", 401);
        }
        return new TenantUserPWd(tenantId, (String) StpUtil.getLoginIdDefaultNull());
    }

    public OpRes<List<LoginTenant>> getCurrentTenants() {
        // Any failure, whether HTTP or parsing, becomes an unsuccessful OpRes rather than an
        // exception. A non-2xx reply reports its status code.
        try (HttpResponse response = uisRequest(Method.GET, "tenants", StpUtil.getTokenValue()).execute()) {
            if (!response.isOk()) {
                return new OpRes<>("UIS拒绝请求：" + response.getStatus(), null, false);
            }
            return new OpRes<>(null, JSONUtil.toList(response.body(), LoginTenant.class), true);
        } catch (Exception e) {
            log.error("获取租户列表失败", e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    public boolean switchTenant(String tenantId) {
        OpRes<List<LoginTenant>> tenants = getCurrentTenants();
        // The entry expires with the token's remaining Sa-Token timeout; setWithExpire stores it
        // without expiry when that timeout is not positive.
        if (tenants.isOpRes() && tenants.getData().stream().anyMatch(t -> ObjectUtil.equal(t.getTenantId(), tenantId))) {
            redisHander.setWithExpire("token:" + StpUtil.getTokenValue(), tenantId, StpUtil.getTokenTimeout());
            return true;
        }
        return false;
    }

    /**
     * 转发/uis3/之后的路径到UIS，返回解析后的应答
     */
    public Object forwardTenant(HttpServletRequest request, Map<String, Object> params, Map<String, Object> body) {
        String uri = request.getRequestURI();
        // For example, /api/tenant/v1/uis3/login is forwarded as path login.
        String path = uri.substring(uri.indexOf(UIS_PATH) + UIS_PATH.length());
        HttpRequest forward = uisRequest(Method.valueOf(request.getMethod()), path, StpUtil.getTokenValue());
        // Query parameters are re-encoded in UTF-8 onto the UIS URL.
        forward.setUrl(HttpUtil.urlWithForm(forward.getUrl(), params, CharsetUtil.CHARSET_UTF_8, true));
        if (body != null) {
            forward.body(JSONUtil.toJsonStr(body));
        }
        try (HttpResponse response = forward.execute()) {
            // The body is parsed whatever the status, so UIS error replies such as a failed login
            // reach the caller as data.
            return JSONUtil.parse(response.body());
        }
    }

    /**
     * UIS中令牌对应的用户登录到Sa-Token，令牌不变
     */
    public boolean login(String token) {
        try (HttpResponse response = uisRequest(Method.GET, "user", token).execute()) {
            if (!response.isOk()) {
                return false;
            }
            // Reusing the UIS token as the Sa-Token token lets later requests carrying the same
            // header be recognized without another UIS call.
            StpUtil.login(JSONUtil.parseObj(response.body()).getStr("username"), SaLoginModel.create().setToken(token));
            return true;
        }
    }

    private HttpRequest uisRequest(Method method, String path, String token) {
        // The header name comes from headerTokenKey; a null token sends no header.
        HttpRequest request = HttpRequest.of(tenantProperties.getUisUrl() + "/" + path).method(method);
        if (token != null) {
            request.header(tenantProperties.getHeaderTokenKey(), token);
        }
        return request;
    }
}
