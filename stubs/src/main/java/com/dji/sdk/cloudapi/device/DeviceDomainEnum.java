// Stand-in for the cloud host.
package com.dji.sdk.cloudapi.device;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DeviceDomainEnum {

    DRONE(0), REMOTER_CONTROL(2), DOCK(3);

    private final int domain;

    /**
     * @return null for a domain the host does not know
     */
    public static DeviceDomainEnum find(int domain) {
        return Arrays.stream(values()).filter(e -> e.domain == domain).findFirst().orElse(null);
    }
}
