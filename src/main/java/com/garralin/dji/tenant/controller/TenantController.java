package com.garralin.dji.tenant.controller;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.dji.sample.component.websocket.config.MyConcurrentWebSocketSession;
import com.dji.sample.component.websocket.service.IWebSocketManageService;
import com.dji.sample.component.websocket.service.IWebSocketMessageService;
import com.garralin.dji.tenant.hander.DjiTenantService;
import com.garralin.tenant.data.LoginTenant;
import com.garralin.tenant.data.TenantUserPWd;
import com.garralin.ue.common.data.response.BaseResponse;
import com.garralin.ue.common.data.response.ObjectResponse;
import com.garralin.ue.common.data.response.OpRes;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 租户管理
 */
@Api(tags = "租户管理接口")
@RestController
@RequestMapping("/api/tenant/v1")
public class TenantController {

    @Resource
    private DjiTenantService tenantService;

    @Resource
    private IWebSocketManageService websocketService;

    @Resource
    private IWebSocketMessageService wsMessageService;

    @ApiOperation("获取当前租户")
    @ApiOperationSupport(order = 1)
    @GetMapping("/current")
    public ResponseEntity<BaseResponse> getTenant() {
        // There is no failure check here, so whatever the service returns is sent as a success.
        TenantUserPWd data = tenantService.getTenantInfo();

        return ObjectResponse.ok(data);
    }

    @ApiOperation("获取租户列表")
    @ApiOperationSupport(order = 2)
    @GetMapping("/list")
    public ResponseEntity<BaseResponse> getCurrentTenants() {
        OpRes<List<LoginTenant>> data = tenantService.getCurrentTenants();
        // When isOpRes is false the call failed, and the service's error description becomes the
        // error message.
        if (!data.isOpRes()) {
            return BaseResponse.error(data.getErrorDesc());
        }

        return ObjectResponse.ok(data.getData());
    }

    @ApiOperation("切换应用租户")
    @ApiImplicitParam(name = "tenantId", value = "租户标识", paramType = "query", required = true)
    @ApiOperationSupport(order = 3)
    @PostMapping("/switch")
    public ResponseEntity<BaseResponse> switchTenant(@RequestParam("tenantId") String tenantId) {
        boolean flag = tenantService.switchTenant(tenantId);

        return flag ? BaseResponse.ok() : BaseResponse.error("切换应用租户失败");
    }

    @ApiIgnore
    @ApiOperation("获取WS信息")
    @ApiImplicitParam(name = "workspaceId", value = "租户标识", paramType = "query", required = true)
    @ApiOperationSupport(order = 4)
    @GetMapping("/websocket")
    public ResponseEntity<BaseResponse> obtainWs(String workspaceId, Integer userType) {
        // Stays null when workspaceId is empty, which falls through to the error response; a
        // userType without a workspaceId is ignored.
        Collection<MyConcurrentWebSocketSession> data = null;
        // With both workspaceId and userType present, only sessions of that user type are
        // returned; with only workspaceId present, every session of the workspace is returned.
        if (ObjectUtil.isAllNotEmpty(workspaceId, userType)) {
            //获取空间下指定用户类型的websocket数据
            data = websocketService.getValueWithWorkspaceAndUserType(workspaceId, userType);
        } else if (ObjectUtil.isNotEmpty(workspaceId)) {
            //获取空间下的websocket数据
            data = websocketService.getValueWithWorkspace(workspaceId);
        }

        // An empty collection still counts as a success and yields an empty list.
        if (data != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            data.forEach(item -> {
                // Each session becomes a map holding its id and open flag; name is added only when
                // the session has a principal, so some entries lack that key.
                Map<String, Object> map = new HashMap<>();
                map.put("id", item.getId());

                map.put("open", item.isOpen());
                if (item.getPrincipal() != null) {
                    map.put("name", item.getPrincipal().getName());
                }

                list.add(map);
            });

            return ObjectResponse.ok(list);
        }

        return BaseResponse.error("获取WS信息失败");
    }

    @ApiIgnore
    @ApiOperation("发送WS信息")
    @ApiOperationSupport(order = 5)
    @PostMapping("/websocket")
    public ResponseEntity<BaseResponse> sendWs(String workspaceId, Integer userType, String message) {
        // A hyphen-free UUID is generated for each call and passed along with the message; the
        // endpoint returns ok without checking whether the send succeeded.
        wsMessageService.sendBatch(workspaceId, userType, IdUtil.fastSimpleUUID(), message);
        return BaseResponse.ok();
    }

    @ApiOperation("转发UIS请求")
    @ApiOperationSupport(order = 6)
    @RequestMapping(value = "/uis3/**", method = {RequestMethod.GET, RequestMethod.POST})
    public ResponseEntity<BaseResponse> forwardTenant(
            HttpServletRequest request,
            @RequestParam(required = false) Map<String, Object> params,
            @RequestBody(required = false) Map<String, Object> body) {
        Object data = tenantService.forwardTenant(request, params, body);

        return ObjectResponse.ok(data);
    }

}
