/*
 * Tests device registration, removal, tenant access info, the device dictionary and tenant
 * switching driven by devices. Results are checked both in database rows and in Redis keys.
 */
package com.garralin.dji.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import cn.hutool.json.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TenantDeviceControllerTest extends TenantTestBase {

    /**
     * Domain 3, type 1, sub-type 0 is accepted as a dock, whereas sub-type 1 is rejected as
     * unknown below.
     */
    private static final Map<String, Integer> DOCK = Map.of("domain", 3, "device_type", 1, "sub_type", 0);

    private JSONObject register(String workspaceId, String sn, Object body) {
        // Registration is a PUT without a token, so no tenant filter applies to it.
        return call(PUT, "/api/devices/v1/" + workspaceId + "/" + sn, null, body);
    }

    private void saveWorkspace(String workspaceId) {
        // ON CONFLICT DO NOTHING lets several tests insert the same workspace; the bind code is B
        // followed by the first six id characters.
        jdbc.update("INSERT INTO manage_workspace (workspace_id, workspace_name, bind_code) VALUES (?, ?, ?) ON CONFLICT DO NOTHING",
                workspaceId, "workspace", "B" + workspaceId.substring(0, 6));
    }

    @Test
    void registerDevice() {
        String sn = newSn();
        // Registering records the device's tenant both in Redis and in the workspace_id of its
        // row.
        assertEquals(0, register(TENANT_ONE, sn, DOCK).getInt("code"));
        assertEquals(TENANT_ONE, redis.opsForValue().get("tenant_device:" + sn));
        assertEquals(TENANT_ONE, jdbc.queryForObject("SELECT workspace_id FROM manage_device WHERE device_sn = ?", String.class, sn));

        // Posting the same SN to the /put route is refused while its row exists.
        assertEquals("设备信息已存在，请先解绑", call(POST, "/api/devices/v1/" + TENANT_ONE + "/" + sn + "/put", null, DOCK).getStr("message"));
        assertEquals("设备类型未知", register(TENANT_ONE, newSn(), Map.of("domain", 3, "device_type", 1, "sub_type", 1)).getStr("message"));

        String drone = newSn();
        // A drone registered with domain 0 keeps that domain in its row.
        register(TENANT_ONE, drone, Map.of("domain", 0, "device_type", 67, "sub_type", 1));
        assertEquals(0, jdbc.queryForObject("SELECT domain FROM manage_device WHERE device_sn = ?", Integer.class, drone));
    }

    @Test
    void removeDevice() {
        String sn = newSn();
        register(TENANT_ONE, sn, DOCK);
        // An online entry is added so the test can check that removal clears it too.
        redis.opsForValue().set("online:" + sn, "{}");
        assertEquals(0, call(DELETE, "/api/devices/v1/" + sn, null, null).getInt("code"));
        assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM manage_device WHERE device_sn = ?", Integer.class, sn));
        // Removal deletes the row and both Redis keys.
        assertFalse(redis.hasKey("tenant_device:" + sn) || redis.hasKey("online:" + sn));

        // With a token bound to TENANT_ONE, the tenant filter adds workspace_id = TENANT_ONE to
        // the delete, and the device, being in that tenant, is still removed.
        String token = login("pilot", "pilot123");
        call(POST, "/api/tenant/v1/switch?tenantId=" + TENANT_ONE, token, null);
        register(TENANT_ONE, sn, DOCK);
        call(DELETE, "/api/devices/v1/" + sn, token, null);
        assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM manage_device WHERE device_sn = ?", Integer.class, sn));
    }

    @Test
    void tenantAccess() {
        saveWorkspace(TENANT_ONE);
        JSONObject access = call(GET, "/api/devices/v1/" + TENANT_ONE + "/access", null, null);
        // Access info gives the MQTT URL, the MQTT username and the workspace's stored bind code.
        assertEquals("tcp://127.0.0.1:1883", access.getByPath("data.serverUrl[0]"));
        assertEquals("dji", access.getByPath("data.username"));
        assertEquals(jdbc.queryForObject("SELECT bind_code FROM manage_workspace WHERE workspace_id = ?", String.class, TENANT_ONE),
                access.getByPath("data.bindCode"));
        // An SN used as a workspace id has no workspace row, so the access lookup fails.
        assertEquals("租户接入信息获取失败", call(GET, "/api/devices/v1/" + newSn() + "/access", null, null).getStr("message"));
    }

    @Test
    void dictionary() {
        // The dictionary must include device type 67, the drone type used above.
        assertTrue(call(GET, "/api/devices/v1/dictionary", null, null).getJSONArray("data").stream()
                .anyMatch(row -> ((JSONObject) row).getInt("device_type") == 67));
    }

    @Test
    void deviceAccessAndSwitchSetTheLoginsTenant() {
        saveWorkspace(TENANT_ONE);
        String token = login("pilot", "pilot123");
        String gateway = newSn();
        String drone = newSn();
        register(TENANT_ONE, gateway, DOCK);

        // Querying the gateway's tenant returns TENANT_ONE in dashed form, binds the token to it
        // with an expiry, and maps the drone to the same tenant.
        JSONObject access = call(GET, "/api/devices/v1/tenant/" + gateway + "?device_sn=" + drone, token, null);
        assertEquals("0f3b6b0e-6c5b-4d8f-9a1e-2c3d4e5f6a7b", access.getByPath("data.workspaceId"));
        assertEquals(TENANT_ONE, redis.opsForValue().get("token:" + token));
        assertEquals(TENANT_ONE, redis.opsForValue().get("tenant_device:" + drone));
        assertTrue(redis.getExpire("token:" + token) > 0);

        String switchUrl = "/api/devices/v1/switch/" + gateway + "?workspace_id=7c2e9d4a-1b3f-4e5d-8c6a-0b9e8f7d6c5a&device_sn=" + drone;
        // Switching the gateway with the dashed workspace id moves the token and the gateway
        // mapping to TENANT_TWO and clears the workspace_id of the gateway's row.
        assertEquals(0, call(POST, switchUrl, token, null).getInt("code"));
        assertEquals(TENANT_TWO, redis.opsForValue().get("token:" + token));
        assertEquals(TENANT_TWO, redis.opsForValue().get("tenant_device:" + gateway));
        assertNull(jdbc.queryForObject("SELECT workspace_id FROM manage_device WHERE device_sn = ?", String.class, gateway));
    }
}
