/*
 * Provides device endpoints under /api/devices/v1 for registering and removing devices, looking up
 * tenant and device access information, moving a gateway's device to another workspace, and
 * reading a device dictionary. Save and remove each have a PUT or DELETE form and an equivalent
 * POST form. Empty path or query values are rejected with an error before any service call. When
 * changeWorkspaceId is set, outgoing workspace ids go through TenantUtil.uuidFmt and incoming ones
 * are stripped of hyphens.
 */
package com.garralin.dji.tenant.controller;

import cn.hutool.core.util.ObjectUtil;

import com.dji.sample.manage.model.dto.DeviceDTO;
import com.dji.sample.manage.model.dto.WorkspaceDTO;
import com.dji.sample.manage.service.IWorkspaceService;
import com.dji.sdk.common.HttpResultResponse;
import com.garralin.dji.tenant.data.RegistryDto;
import com.garralin.dji.tenant.hander.TenantDeviceService;
import com.garralin.tenant.data.MultiTenantProperties;
import com.garralin.tenant.util.TenantUtil;
import com.garralin.ue.common.data.response.OpRes;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基于多租户的设备实现
 */
@Api(tags = "设备管理接口")
@RestController
@RequestMapping("/api/devices/v1")
public class TenantDeviceController {
    @Resource
    private TenantDeviceService deviceService;

    @Resource
    private IWorkspaceService workspaceService;

    @Resource
    private MultiTenantProperties tenantProperties;

    @ApiOperation("新增设备信息")
    @ApiOperationSupport(order = 1)
    @PutMapping("/{workspaceId}/{deviceSn}")
    public HttpResultResponse saveDevice(@PathVariable("workspaceId") String workspaceId,
                                         @PathVariable("deviceSn") String deviceSn,
                                         @RequestBody RegistryDto param) {
        // The path values overwrite any deviceSn and workspaceId sent in the body, so the URL
        // decides which device and workspace are saved.
        if (ObjectUtil.isAllNotEmpty(workspaceId, deviceSn)) {
            param.setDeviceSn(deviceSn);
            param.setWorkspaceId(workspaceId);
            OpRes<DeviceDTO> data = deviceService.saveDevice(param);

            // On failure the service's error description is returned; on success the saved
            // DeviceDTO is not sent back to the caller.
            return data.isOpRes() ? HttpResultResponse.success() : HttpResultResponse.error(data.getErrorDesc());
        }

        return HttpResultResponse.error("参数不能为空");
    }

    @ApiOperation("新增设备信息")
    @ApiOperationSupport(order = 1)
    @PostMapping("/{workspaceId}/{deviceSn}/put")
    public HttpResultResponse saveDeviceByPost(@PathVariable("workspaceId") String workspaceId,
                                               @PathVariable("deviceSn") String deviceSn,
                                               @RequestBody RegistryDto param) {
        // Same checks and service call as saveDevice, reached by POST at a path ending in /put.
        if (ObjectUtil.isAllNotEmpty(workspaceId, deviceSn)) {
            param.setDeviceSn(deviceSn);
            param.setWorkspaceId(workspaceId);
            OpRes<DeviceDTO> data = deviceService.saveDevice(param);

            return data.isOpRes() ? HttpResultResponse.success() : HttpResultResponse.error(data.getErrorDesc());
        }

        return HttpResultResponse.error("参数不能为空");
    }

    /**
     * Hidden from the generated API docs but still routed like any other endpoint.
     */
    @ApiOperation(value = "移除设备信息", hidden = true)
    @ApiOperationSupport(order = 2)
    @DeleteMapping("/{deviceSn}")
    public HttpResultResponse removeDevice(@PathVariable("deviceSn") String deviceSn) {
        if (ObjectUtil.isNotEmpty(deviceSn)) {
            boolean data = deviceService.removeDevice(deviceSn);
            // A false result from the service maps to a fixed error message with no further
            // detail.
            return data ? HttpResultResponse.success() : HttpResultResponse.error("移除设备信息失败");
        }

        return HttpResultResponse.error("设备SN不能为空");
    }

    @ApiOperation(value = "移除设备信息", hidden = true)
    @ApiOperationSupport(order = 2)
    @PostMapping("/{deviceSn}/delete")
    public HttpResultResponse removeDeviceByPost(@PathVariable("deviceSn") String deviceSn) {
        // Same behaviour as removeDevice, reached by POST at a path ending in /delete.
        if (ObjectUtil.isNotEmpty(deviceSn)) {
            boolean data = deviceService.removeDevice(deviceSn);
            return data ? HttpResultResponse.success() : HttpResultResponse.error("移除设备信息失败");
        }

        return HttpResultResponse.error("设备SN不能为空");
    }

    @ApiOperation("租户接入信息")
    @ApiOperationSupport(order = 3)
    @GetMapping("/{workspaceId}/access")
    public HttpResultResponse accessTenant(@PathVariable String workspaceId) {
        if (ObjectUtil.isNotEmpty(workspaceId)) {
            // A null result from the service is the failure case; any other object is returned as
            // the response data.
            Object data = deviceService.accessTenant(workspaceId);
            if (data == null) {
                return HttpResultResponse.error("租户接入信息获取失败");
            }

            return HttpResultResponse.success(data);
        }

        return HttpResultResponse.error("workspaceId不能为空");
    }

    @ApiOperation("设备接入信息")
    @ApiOperationSupport(order = 4)
    @GetMapping("/tenant/{gatewaySn}")
    public HttpResultResponse accessDevice(@PathVariable String gatewaySn,
                                           @RequestParam(name = "device_sn", required = false) String deviceSn) {
        if (ObjectUtil.isNotEmpty(gatewaySn)) {
            // The service resolves the gateway, and the optional device_sn, to a workspace id; a
            // null result is answered with success and no data rather than with an error.
            String data = deviceService.accessDevice(gatewaySn, deviceSn);
            if (data == null) {
                return HttpResultResponse.success();
            }

            // The id is resolved to the full workspace record, and an id with no matching
            // workspace is reported as an error.
            Optional<WorkspaceDTO> workspaceOpt = workspaceService.getWorkspaceByWorkspaceId(data);
            if (workspaceOpt.isEmpty()) {
                return HttpResultResponse.error("设备接入信息获取失败");
            }

            WorkspaceDTO dto = workspaceOpt.get();
            // When enabled, this rewrites the workspace id on the DTO returned by the workspace
            // service before the DTO is sent.
            if (tenantProperties.getChangeWorkspaceId()) {
                dto.setWorkspaceId(TenantUtil.uuidFmt(dto.getWorkspaceId()));
            }

            return HttpResultResponse.success(dto);
        }

        return HttpResultResponse.error("gatewaySn不能为空");
    }

    @ApiOperation("设备切换租户")
    @ApiOperationSupport(order = 5)
    @PostMapping("/switch/{gatewaySn}")
    public HttpResultResponse switchTenant(@PathVariable String gatewaySn,
                                           @RequestParam(name = "workspace_id") String workspaceId,
                                           @RequestParam(name = "device_sn") String deviceSn) {
        // workspace_id and device_sn are required parameters, so Spring already rejects a missing
        // one; this check also catches empty strings and an empty gatewaySn.
        if (ObjectUtil.isAllNotEmpty(workspaceId, gatewaySn, deviceSn)) {
            if (tenantProperties.getChangeWorkspaceId()) {
                // Every hyphen is removed, for example 1a2b-3c4d becomes 1a2b3c4d, before the id
                // is handed to the service.
                workspaceId = workspaceId.replaceAll("-", "");
            }

            boolean flag = deviceService.switchTenant(gatewaySn, deviceSn, workspaceId);

            return flag ? HttpResultResponse.success() : HttpResultResponse.error("设备切换租户失败");
        }

        return HttpResultResponse.error("workspaceId/gatewaySn/deviceSn不能为空");
    }

    @ApiOperation("设备字典信息")
    @ApiOperationSupport(order = 6)
    @GetMapping("/dictionary")
    public HttpResultResponse deviceDict() {
        // This takes no arguments and has no failure check, so whatever the service returns is
        // sent as success data.
        Object data = deviceService.getDeviceDict();

        return HttpResultResponse.success(data);
    }
}
