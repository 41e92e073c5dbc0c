// Stand-in for the cloud host.
package com.dji.sample.component.websocket.service;

public interface IWebSocketMessageService {

    /**
     * Sends {"biz_code","data","timestamp"} to the workspace's sessions, of one user type when given.
     */
    void sendBatch(String workspaceId, Integer userType, String bizCode, Object data);
}
