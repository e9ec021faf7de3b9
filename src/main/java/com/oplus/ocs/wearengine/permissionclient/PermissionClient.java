package com.oplus.ocs.wearengine.permissionclient;

import com.oplus.ocs.base.task.PendingResult;

import annotations2.k;

/**
 * Permission names to pass are the strings in PermissionConstants. Both calls complete through a
 * PendingResult whose PermissionResult lists the information for each permission.
 */
public abstract class PermissionClient {

    /**
     * Check for authorization.
     * @param permissions the permissions to check.
     * @return Pending for Result.
     */
    @k
    public abstract PendingResult<PermissionResult> checkPermission(@k String[] permissions);

    /**
     * Request authorization.
     * @param packageName the packageName of calling.
     * @param permissions the permissions to check.
     * @return Pending for Result.
     */
    @k
    public abstract PendingResult<PermissionResult> requestPermission(@k String packageName,
                                                                      @k String[] permissions);
}
