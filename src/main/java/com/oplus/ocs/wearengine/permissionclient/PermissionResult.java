package com.oplus.ocs.wearengine.permissionclient;

import com.oplus.ocs.wearengine.common.Result;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * result of checkPermission
 */
public interface PermissionResult extends Result {
    /**
     * All permissions check result and info after check.
     * @return list of permissions.
     */
    @NotNull
    ArrayList<PermissionInfo> getPermissionInfo();
}
