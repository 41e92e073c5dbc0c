// Stand-in for the cloud host.
package com.dji.sample.manage.service.impl;

import com.dji.sample.manage.service.ILiveStreamService;
import com.dji.sdk.common.HttpResultResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Commanding a device to stop its stream is not rebuilt: the stop is logged.
 */
@Service
public class LiveStreamServiceImpl implements ILiveStreamService {

    private static final Logger log = LoggerFactory.getLogger(LiveStreamServiceImpl.class);

    @Override
    public HttpResultResponse liveStop(String videoId) {
        log.info("live stop {}", videoId);
        return HttpResultResponse.success();
    }
}
