// Stand-in for the cloud host.
package com.dji.sample.component.mqtt;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sdk.cloudapi.device.OsdDock;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import org.springframework.integration.annotation.ServiceActivator;
import org.springframework.integration.mqtt.support.MqttHeaders;
import org.springframework.messaging.Message;
import org.springframework.stereotype.Component;

/**
 * thing/product/{sn}/osd: the payload's data is kept as OsdDock at osd:{sn}.
 */
@Component
public class OsdMessageHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    @ServiceActivator(inputChannel = "osdChannel")
    public void handleOsd(Message<?> message) throws JsonProcessingException {
        String sn = message.getHeaders().get(MqttHeaders.RECEIVED_TOPIC, String.class).split("/")[2];
        OsdDock osd = MAPPER.treeToValue(MAPPER.readTree(message.getPayload().toString()).get("data"), OsdDock.class);
        RedisOpsUtils.set("osd:" + sn, osd);
    }
}
