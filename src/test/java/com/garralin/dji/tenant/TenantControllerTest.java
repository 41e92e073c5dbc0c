/*
 * End-to-end tests of the tenant controller against the UIS and Redis. They cover login, the
 * tenant list, switching, the current tenant, pass-through of UIS errors, and the tenant's
 * websocket sessions.
 */
package com.garralin.dji.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

import cn.hutool.json.JSONObject;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

class TenantControllerTest extends TenantTestBase {

    @LocalServerPort
    private int port;

    @Test
    void loginListSwitchAndCurrentTenant() {
        String token = login("admin", "admin123");
        // Right after login there is no token:{token} entry, so getTenantInfo throws and the
        // answer carries code 401.
        assertEquals(401, call(GET, "/api/tenant/v1/current", token, null).getInt("code"));

        JSONObject list = call(GET, "/api/tenant/v1/list", token, null);
        assertEquals(0, list.getInt("code"));
        // The UIS lists TENANT_TWO second for admin.
        assertEquals(TENANT_TWO, list.getByPath("data[1].tenantId"));

        // An id that is not in the user's tenant list is refused with -1; a listed id succeeds
        // with 0.
        assertEquals(-1, call(POST, "/api/tenant/v1/switch?tenantId=" + "0".repeat(32), token, null).getInt("code"));
        assertEquals(0, call(POST, "/api/tenant/v1/switch?tenantId=" + TENANT_TWO, token, null).getInt("code"));
        // The token's tenant entry expires with the token instead of persisting.
        assertTrue(redis.getExpire("token:" + token) > 0);

        JSONObject current = call(GET, "/api/tenant/v1/current", token, null);
        // TenantFilter now reads TENANT_TWO from Redis, and the username is the Sa-Token login id.
        assertEquals(TENANT_TWO, current.getByPath("data.tenantId"));
        assertEquals("admin", current.getByPath("data.username"));
    }

    @Test
    void uisRefusalsAreAnswered() {
        // A token the UIS rejects makes getCurrentTenants fail, which is answered with -1.
        assertEquals(-1, call(GET, "/api/tenant/v1/list", "unknown-token", null).getInt("code"));
        // forwardTenant returns the UIS error body as data, even without a token.
        assertEquals("invalid username or password",
                call(POST, "/api/tenant/v1/uis3/login?username=admin&password=wrong", null, null).getByPath("data.message"));
    }

    @Test
    void websocketSessionsOfTheTenant() throws Exception {
        String token = login("pilot", "pilot123");
        call(POST, "/api/tenant/v1/switch?tenantId=" + TENANT_ONE, token, null);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        // The handshake authenticates through the default x-auth-token header, which the auth
        // interceptor also covers for websocket mappings.
        headers.add("x-auth-token", token);
        WebSocketSession session = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, headers, URI.create("ws://127.0.0.1:" + port + "/api/v1/ws")).get(5, TimeUnit.SECONDS);

        // The session listing for TENANT_ONE includes the pilot connection.
        JSONObject sessions = call(GET, "/api/tenant/v1/websocket?userType=1&workspaceId=" + TENANT_ONE, token, null);
        assertTrue(sessions.getJSONArray("data").stream().anyMatch(item -> "pilot".equals(((JSONObject) item).getStr("name"))));

        // Posting a message to the workspace reaches the open session, whose payload carries the
        // text under data.
        call(POST, "/api/tenant/v1/websocket?message=hello&workspaceId=" + TENANT_ONE, null, null);
        assertTrue(received.poll(5, TimeUnit.SECONDS).contains("\"data\":\"hello\""));
        session.close();
    }
}
