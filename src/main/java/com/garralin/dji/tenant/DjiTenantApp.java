/*
 * Starts the Spring Boot application, with @LoadDjiSampleApi pulling in the sample's beans, then
 * logs the working directory and a start message.
 */
package com.garralin.dji.tenant;

import com.garralin.dji.tenant.annotations.LoadDjiSampleApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@LoadDjiSampleApi
@SpringBootApplication
public class DjiTenantApp {

    private static final Logger log = LoggerFactory.getLogger(DjiTenantApp.class);

    public static void main(String[] args) {
        SpringApplication.run(DjiTenantApp.class, args);
        // Runs after run returns, that is once the context has started.
        log.info("user.dir：{}", System.getProperty("user.dir"));
        log.info("DjiTenantApp started! ...................................................");
    }

}
