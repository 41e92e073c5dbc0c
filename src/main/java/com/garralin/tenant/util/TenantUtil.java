/*
 * Keeps the current tenant for each thread and formats 32-digit hex ids as dashed UUIDs.
 */
package com.garralin.tenant.util;

/**
 * 当前线程的租户
 */
public class TenantUtil {

    private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<>();

    public static String getTenantId() {
        return TENANT_ID.get();
    }

    /**
     * @param tenantId 为null时清除
     */
    public static void setTenantId(String tenantId) {
        if (tenantId == null) {
            // remove frees the thread's entry instead of keeping a null value.
            TENANT_ID.remove();
        } else {
            TENANT_ID.set(tenantId);
        }
    }

    /**
     * 32位十六进制的id转为8-4-4-4-12格式，其他原样返回
     */
    public static String uuidFmt(String id) {
        // Only exactly 32 hex digits are converted; 31 digits, an already dashed id or null come
        // back unchanged.
        if (id == null || !id.matches("[0-9a-fA-F]{32}")) {
            return id;
        }
        return String.join("-", id.substring(0, 8), id.substring(8, 12), id.substring(12, 16),
                id.substring(16, 20), id.substring(20));
    }
}
