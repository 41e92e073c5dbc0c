/*
 * Carries a device registration request, binding snake_case JSON keys such as workspace_id to
 * camelCase fields, with accessors generated by Lombok.
 */
package com.garralin.dji.tenant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class RegistryDto {
    @JsonProperty("workspace_id")
    private String workspaceId;
    @JsonProperty("device_type")
    private Integer deviceType;
    @JsonProperty("device_sn")
    private String deviceSn;
    @JsonProperty("sub_type")
    private Integer subType;
    private Integer domain;
}
