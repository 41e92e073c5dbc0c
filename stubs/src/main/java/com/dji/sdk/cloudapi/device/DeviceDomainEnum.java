// Stand-in for the cloud host.
package com.dji.sdk.cloudapi.device;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DeviceDomainEnum {

    DOCK(3);

    private final int domain;
}
