// Stand-in for the cloud host.
package com.dji.sample.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomClaim {

    private String id;

    private String username;

    private Integer userType;

    private String workspaceId;
}
