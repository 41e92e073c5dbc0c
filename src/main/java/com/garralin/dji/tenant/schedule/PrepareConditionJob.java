/*
 * Resolves the tenant for the wayline condition-preparation check. It returns the workspace id
 * parsed from the minimum entry of the "wayline_job_condition_prepare" key.
 */
package com.garralin.dji.tenant.schedule;

import com.dji.sample.component.redis.RedisOpsUtils;
import com.dji.sample.wayline.model.dto.ConditionalWaylineJobKey;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 航线准备条件检查定时任务
 *
 */
@Configuration
public class PrepareConditionJob extends AbstractJobTenantHandler {
    private static final Logger log = LoggerFactory.getLogger(PrepareConditionJob.class);

    @Override
    public String doGetTenant() {
        // A null entry leaves the Optional empty; otherwise its string form is parsed by the
        // ConditionalWaylineJobKey constructor.
        Optional<ConditionalWaylineJobKey> jobKeyOpt = Optional.ofNullable(RedisOpsUtils.zGetMin("wayline_job_condition_prepare"))
                .map(Object::toString)
                .map(ConditionalWaylineJobKey::new);

        // Gives null when there is no entry or when the parsed key has no workspace id.
        return jobKeyOpt
                .map(ConditionalWaylineJobKey::getWorkspaceId)
                .orElse(null);
    }
}
