// Stand-in for the cloud host.
package com.dji.sample.manage.service;

import com.dji.sample.manage.model.dto.WorkspaceDTO;

import java.util.Optional;

public interface IWorkspaceService {

    Optional<WorkspaceDTO> getWorkspaceByWorkspaceId(String workspaceId);
}
