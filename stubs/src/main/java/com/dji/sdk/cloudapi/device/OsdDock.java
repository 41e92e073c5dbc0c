// Stand-in for the cloud host.
package com.dji.sdk.cloudapi.device;

import lombok.Data;

/**
 * Dock OSD: only the drone's charge state is read.
 */
@Data
public class OsdDock {

    private DroneChargeState droneChargeState;

    @Data
    public static class DroneChargeState {

        private Integer capacityPercent;
    }
}
