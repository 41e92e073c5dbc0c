/*
 * Resolves the tenant for the timed-job check. It takes the minimum entry that
 * RedisOpsUtils.zGetMin returns for the "wayline_job_timed_execute" key and uses the text before
 * its first colon.
 */
package com.garralin.dji.tenant.schedule;

import com.dji.sample.component.redis.RedisOpsUtils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 检查定时任务
 *
 */
@Configuration
public class CheckScheduledJob extends AbstractJobTenantHandler {
    private static final Logger log = LoggerFactory.getLogger(CheckScheduledJob.class);

    @Override
    public String doGetTenant() {
        Object jobIdValue = RedisOpsUtils.zGetMin("wayline_job_timed_execute");
        log.debug("获取租户{}",jobIdValue);
        // An empty key yields null instead of a tenant.
        if (Objects.isNull(jobIdValue)) {
            return null;
        }
        // For example, "ws1:job9" gives "ws1", and an entry without a colon is returned whole.
        String[] jobArr = String.valueOf(jobIdValue).split(":");
        return jobArr[0];
    }
}
