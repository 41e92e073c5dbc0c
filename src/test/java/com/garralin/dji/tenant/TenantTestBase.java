/*
 * Base for integration tests that start the whole application on a random port and drive it
 * through its REST endpoints, Redis and the database. Before each test, every registered scheduled
 * task is cancelled. call sends JSON with an optional token header and parses the reply, and login
 * uses call to return the token.
 */
package com.garralin.dji.tenant;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

/**
 * The started application on the services of stubs/services.sh; its timers are stopped so that each test runs
 * the scheduled methods itself.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class TenantTestBase {

    /** Tenants of stubs/uis/users.properties: admin has both, pilot the first. */
    protected static final String TENANT_ONE = "0f3b6b0e6c5b4d8f9a1e2c3d4e5f6a7b";

    protected static final String TENANT_TWO = "7c2e9d4a1b3f4e5d8c6a0b9e8f7d6c5a";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected StringRedisTemplate redis;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected ScheduledTaskHolder scheduledTasks;

    @BeforeEach
    void stopTimers() {
        // Runs before each test method, so no timer can fire while a test checks Redis or database
        // rows. Cancelling a task that is already cancelled does no harm.
        scheduledTasks.getScheduledTasks().forEach(ScheduledTask::cancel);
    }

    protected static String newSn() {
        // Serials from two calls differ only if System.nanoTime has advanced between them.
        return "T" + System.nanoTime();
    }

    /**
     * The body always goes out as JSON. TestRestTemplate returns error statuses instead of
     * throwing, so an error reply is parsed like any other.
     */
    protected JSONObject call(HttpMethod method, String url, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("x-auth-token", token);
        }
        return JSONUtil.parseObj(rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody());
    }

    protected String login(String username, String password) {
        // Username and password are not encoded, so both must already be safe in a query string. A
        // reply without data.token gives null instead of throwing.
        return call(HttpMethod.POST, "/api/tenant/v1/uis3/login?username=" + username + "&password=" + password, null, null)
                .getByPath("data.token", String.class);
    }
}
