// Stand-in for the cloud host.
package com.dji.sample.component.websocket.config;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.component.AuthInterceptor;
import com.dji.sample.component.websocket.service.IWebSocketManageService;

import java.security.Principal;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.socket.server.support.DefaultHandshakeHandler;

/**
 * Endpoint /api/v1/ws: the handshake takes the claim AuthInterceptor put on the request; sessions
 * without one are closed.
 */
@Configuration
@EnableWebSocket
public class WebSocketConfiguration implements WebSocketConfigurer {

    @Resource
    private IWebSocketManageService manageService;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        registry.addHandler(new TextWebSocketHandler() {
            @Override
            public void afterConnectionEstablished(WebSocketSession session) throws Exception {
                if (session.getAttributes().get(AuthInterceptor.TOKEN_CLAIM) == null) {
                    session.close(CloseStatus.POLICY_VIOLATION);
                    return;
                }
                manageService.put(new MyConcurrentWebSocketSession(session));
            }

            @Override
            public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
                manageService.remove(session.getId());
            }
        }, "/api/v1/ws").setHandshakeHandler(new DefaultHandshakeHandler() {
            @Override
            protected Principal determineUser(ServerHttpRequest request, WebSocketHandler handler, Map<String, Object> attributes) {
                Object claim = ((ServletServerHttpRequest) request).getServletRequest().getAttribute(AuthInterceptor.TOKEN_CLAIM);
                if (claim == null) {
                    return null;
                }
                attributes.put(AuthInterceptor.TOKEN_CLAIM, claim);
                return ((CustomClaim) claim)::getUsername;
            }
        }).setAllowedOrigins("*");
    }
}
