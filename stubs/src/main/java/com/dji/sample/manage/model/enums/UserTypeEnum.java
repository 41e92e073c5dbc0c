// Stand-in for the cloud host.
package com.dji.sample.manage.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserTypeEnum {

    WEB(1), PILOT(2);

    private final int val;
}
