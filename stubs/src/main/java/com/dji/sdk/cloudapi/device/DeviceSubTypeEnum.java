// Stand-in for the cloud host.
package com.dji.sdk.cloudapi.device;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DeviceSubTypeEnum {

    ZERO(0), ONE(1);

    private final int subType;

    /**
     * @return null for a sub-type the host does not know
     */
    public static DeviceSubTypeEnum find(int subType) {
        return Arrays.stream(values()).filter(e -> e.subType == subType).findFirst().orElse(null);
    }
}
