/*
 * Turns any TenantException thrown from controllers under com.garralin.dji into a BaseResponse
 * error carrying the exception's message and code. Before returning it logs the request URI with
 * the stack trace.
 */
package com.garralin.dji.tenant.hander;

import com.garralin.tenant.exception.TenantException;
import com.garralin.ue.common.data.response.BaseResponse;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * basePackages limits this advice to controllers in com.garralin.dji and its subpackages; others
 * keep their default handling.
 */
@ControllerAdvice(basePackages = "com.garralin.dji")
public class TenantExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(TenantExceptionHandler.class);

    @ExceptionHandler(TenantException.class)
    @ResponseBody
    public ResponseEntity<BaseResponse> doTenantExceptionHandle(HttpServletRequest request, TenantException e) {
        log.error("{}>>>租户信息获取异常", request.getRequestURI(), e);
        return BaseResponse.error(e.getMessage(), e.getCode());
    }

}
