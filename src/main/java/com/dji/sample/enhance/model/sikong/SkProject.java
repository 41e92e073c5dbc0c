/*
 * Plain data holder for one project record; Lombok's @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.dji.sample.enhance.model.sikong;

import lombok.Data;

import java.util.List;

@Data
public class SkProject {

    private String name;

    private String introduction;

    private String uuid;

    private String projectId;

    private String orgUuid;

    private String status;

    /**
     * Boxed Boolean rather than boolean, so the flag can be null when no value was set.
     */
    private Boolean c2cEnable;

    private Boolean c2cTaskEnable;

    private Long createdAt;

    private Long updatedAt;

    /**
     * Typed as Object, so the shape of this nested data goes unchecked and readers must cast or
     * inspect it.
     */
    private Object projectWorkCenterPoint;

    private Object projectFastJoin;

    private Object projectWeatherBlocking;

    private Object projectShareConfig;

    private String role;

    private String organizationUserRole;

    private String organizationUserCallsign;

    /**
     * For a boxed Boolean, Lombok keeps the is prefix, giving getIsShowProjectManageIcon and
     * setIsShowProjectManageIcon.
     */
    private Boolean isShowProjectManageIcon;

    private Boolean isShowProjectEnterButton;

    private List<Object> projectCommanders;
}
