// Stand-in for the cloud host.
package com.dji.sample.manage.service;

import com.dji.sdk.common.HttpResultResponse;

public interface ILiveStreamService {

    HttpResultResponse liveStop(String videoId);
}
