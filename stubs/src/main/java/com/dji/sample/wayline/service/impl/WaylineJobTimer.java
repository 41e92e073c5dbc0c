// Stand-in for the cloud host.
package com.dji.sample.wayline.service.impl;

import com.dji.sample.component.redis.RedisOpsUtils;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Timed and conditional jobs: the due lowest member of each sorted set is taken off and logged; running
 * the job on the dock is not rebuilt.
 */
@Component
public class WaylineJobTimer {

    private static final Logger log = LoggerFactory.getLogger(WaylineJobTimer.class);

    @Scheduled(initialDelay = 10, fixedRate = 5, timeUnit = TimeUnit.SECONDS)
    public void checkScheduledJob() {
        takeDue("wayline_job_timed_execute");
    }

    @Scheduled(initialDelay = 10, fixedRate = 5, timeUnit = TimeUnit.SECONDS)
    public void prepareConditionJob() {
        takeDue("wayline_job_condition_prepare");
    }

    private void takeDue(String key) {
        Object member = RedisOpsUtils.zGetMin(key);
        if (member != null && RedisOpsUtils.zScore(key, member) <= System.currentTimeMillis()) {
            RedisOpsUtils.zRemove(key, member);
            log.info("{} due: {}", key, member);
        }
    }
}
