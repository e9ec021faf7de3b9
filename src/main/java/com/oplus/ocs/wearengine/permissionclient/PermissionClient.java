package com.oplus.ocs.wearengine.permissionclient;

import com.oplus.ocs.base.task.PendingResult;

import org.jetbrains.annotations.NotNull;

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
    @NotNull
    public abstract PendingResult<PermissionResult> checkPermission(@NotNull String[] permissions);

    /**
     * Request authorization.
     * @param packageName the packageName of calling.
     * @param permissions the permissions to check.
     * @return Pending for Result.
     */
    @NotNull
    public abstract PendingResult<PermissionResult> requestPermission(@NotNull String packageName,
                                                                      @NotNull String[] permissions);
}
