// Stand-in for the cloud host.
package com.dji.sample.component.websocket.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.dji.sample.common.model.CustomClaim;
import com.dji.sample.component.AuthInterceptor;
import com.dji.sample.component.websocket.config.MyConcurrentWebSocketSession;
import com.dji.sample.component.websocket.service.IWebSocketManageService;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Open sessions by id; each keeps the claim of its handshake.
 */
@Service
public class WebSocketManageServiceImpl implements IWebSocketManageService {

    private final Map<String, MyConcurrentWebSocketSession> sessions = new ConcurrentHashMap<>();

    @Override
    public void put(MyConcurrentWebSocketSession session) {
        sessions.put(session.getId(), session);
    }

    @Override
    public void remove(String sessionId) {
        sessions.remove(sessionId);
    }

    @Override
    public Collection<MyConcurrentWebSocketSession> getValueWithWorkspace(String workspaceId) {
        return find(claim -> ObjectUtil.equal(claim.getWorkspaceId(), workspaceId));
    }

    @Override
    public Collection<MyConcurrentWebSocketSession> getValueWithWorkspaceAndUserType(String workspaceId, Integer userType) {
        return find(claim -> ObjectUtil.equal(claim.getWorkspaceId(), workspaceId) && ObjectUtil.equal(claim.getUserType(), userType));
    }

    private Collection<MyConcurrentWebSocketSession> find(Predicate<CustomClaim> filter) {
        return sessions.values().stream()
                .filter(session -> filter.test((CustomClaim) session.getAttributes().get(AuthInterceptor.TOKEN_CLAIM)))
                .collect(Collectors.toList());
    }
}
