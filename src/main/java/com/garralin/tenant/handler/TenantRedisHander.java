/*
 * Thin Redis wrapper with string values, used for the tenant_device and token keys.
 */
package com.garralin.tenant.handler;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 租户相关的Redis读写，值为字符串
 */
public class TenantRedisHander {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public boolean checkExist(String key) {
        // hasKey may return null, which counts as absent.
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    public String get(String key) {
        // Returns null for a missing key.
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void set(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }

    /**
     * @param seconds 大于0时过期，否则不过期
     */
    public void setWithExpire(String key, String value, long seconds) {
        // A zero or negative lifetime, for example -1, stores the key without expiry.
        if (seconds > 0) {
            stringRedisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
        } else {
            set(key, value);
        }
    }

    public void del(String key) {
        stringRedisTemplate.delete(key);
    }
}
