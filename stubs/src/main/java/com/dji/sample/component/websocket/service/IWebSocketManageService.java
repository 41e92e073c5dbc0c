// Stand-in for the cloud host.
package com.dji.sample.component.websocket.service;

import com.dji.sample.component.websocket.config.MyConcurrentWebSocketSession;

import java.util.Collection;

public interface IWebSocketManageService {

    void put(MyConcurrentWebSocketSession session);

    void remove(String sessionId);

    Collection<MyConcurrentWebSocketSession> getValueWithWorkspace(String workspaceId);

    Collection<MyConcurrentWebSocketSession> getValueWithWorkspaceAndUserType(String workspaceId, Integer userType);
}
