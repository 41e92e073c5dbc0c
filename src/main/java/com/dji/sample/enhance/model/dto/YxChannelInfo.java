/*
 * Holds the video id of one live push-stream channel.
 */
package com.dji.sample.enhance.model.dto;

import lombok.Data;

/**
 * 直播推流通道
 */
@Data
public class YxChannelInfo {

    private String videoId;
}
