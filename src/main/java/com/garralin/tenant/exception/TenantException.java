/*
 * Runtime error about missing tenant context, carrying a numeric code such as 401.
 */
package com.garralin.tenant.exception;

import lombok.Getter;

/**
 * 租户信息异常
 */
@Getter
public class TenantException extends RuntimeException {

    private final int code;

    public TenantException(String message, int code) {
        super(message);
        this.code = code;
    }
}
