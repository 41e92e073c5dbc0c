// Stand-in for the cloud host.
package com.dji.sdk.cloudapi.device;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DeviceTypeEnum {

    DOCK(1), DOCK2(2), M30(67);

    private final int type;

    /**
     * @return null for a type the host does not know
     */
    public static DeviceTypeEnum find(int type) {
        return Arrays.stream(values()).filter(e -> e.type == type).findFirst().orElse(null);
    }
}
