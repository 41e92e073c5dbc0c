/*
 * A tenant id and name as returned by the UIS for the logged-in user.
 */
package com.garralin.tenant.data;

import lombok.Data;

/**
 * 登录用户可用的租户
 */
@Data
public class LoginTenant {

    private String tenantId;

    private String tenantName;
}
