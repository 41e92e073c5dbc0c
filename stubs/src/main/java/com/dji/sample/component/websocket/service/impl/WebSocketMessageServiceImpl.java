// Stand-in for the cloud host.
package com.dji.sample.component.websocket.service.impl;

import cn.hutool.json.JSONObject;

import com.dji.sample.component.websocket.config.MyConcurrentWebSocketSession;
import com.dji.sample.component.websocket.service.IWebSocketManageService;
import com.dji.sample.component.websocket.service.IWebSocketMessageService;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.TextMessage;

@Service
public class WebSocketMessageServiceImpl implements IWebSocketMessageService {

    private static final Logger log = LoggerFactory.getLogger(WebSocketMessageServiceImpl.class);

    @Resource
    private IWebSocketManageService manageService;

    @Override
    public void sendBatch(String workspaceId, Integer userType, String bizCode, Object data) {
        Collection<MyConcurrentWebSocketSession> sessions = userType == null
                ? manageService.getValueWithWorkspace(workspaceId)
                : manageService.getValueWithWorkspaceAndUserType(workspaceId, userType);
        TextMessage message = new TextMessage(new JSONObject()
                .set("biz_code", bizCode)
                .set("data", data)
                .set("timestamp", System.currentTimeMillis())
                .toString());
        for (MyConcurrentWebSocketSession session : sessions) {
            try {
                session.sendMessage(message);
            } catch (IOException e) {
                log.error("send to {} failed", session.getId(), e);
            }
        }
    }
}
