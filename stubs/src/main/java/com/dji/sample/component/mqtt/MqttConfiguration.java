// Stand-in for the cloud host.
package com.dji.sample.component.mqtt;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.integration.core.MessageProducer;
import org.springframework.integration.mqtt.core.DefaultMqttPahoClientFactory;
import org.springframework.integration.mqtt.inbound.MqttPahoMessageDrivenChannelAdapter;

/**
 * Broker connection from mqtt.*; device OSD messages go to osdChannel.
 */
@Configuration
public class MqttConfiguration {

    @Bean
    public MqttConnectOptions mqttConnectOptions(@Value("${mqtt.url}") String url,
                                                 @Value("${mqtt.username}") String username,
                                                 @Value("${mqtt.password}") String password) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setServerURIs(new String[]{url});
        options.setUserName(username);
        options.setPassword(password.toCharArray());
        options.setAutomaticReconnect(true);
        return options;
    }

    @Bean
    public MessageProducer osdInbound(MqttConnectOptions options) {
        DefaultMqttPahoClientFactory factory = new DefaultMqttPahoClientFactory();
        factory.setConnectionOptions(options);
        MqttPahoMessageDrivenChannelAdapter adapter = new MqttPahoMessageDrivenChannelAdapter(
                MqttAsyncClient.generateClientId(), factory, "thing/product/+/osd");
        adapter.setOutputChannelName("osdChannel");
        return adapter;
    }
}
