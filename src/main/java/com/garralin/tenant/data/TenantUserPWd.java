/*
 * Pairs the current thread's tenant id with the logged-in username.
 */
package com.garralin.tenant.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 当前租户及登录用户
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TenantUserPWd {

    private String tenantId;

    private String username;
}
