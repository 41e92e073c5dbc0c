// Stand-in for the cloud host.
package com.dji.sample.component.websocket.config;

import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.ConcurrentWebSocketSessionDecorator;

public class MyConcurrentWebSocketSession extends ConcurrentWebSocketSessionDecorator {

    public MyConcurrentWebSocketSession(WebSocketSession delegate) {
        super(delegate, 10_000, 1 << 20);
    }
}
