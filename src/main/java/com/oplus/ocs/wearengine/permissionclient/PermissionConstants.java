/*
 * Holds the two permission name strings, for data exchange and device info, as constants; the
 * private constructor leaves INSTANCE as the only object.
 */
package com.oplus.ocs.wearengine.permissionclient;

import org.jetbrains.annotations.NotNull;

/**
 * PermissionConstants
 */
public final class PermissionConstants {

    @NotNull
    public static final String PERMISSION_P2P_DATA_EXCHANGE =
            "oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE";

    @NotNull
    public static final String PERMISSION_P2P_DEVICE_INFO =
            "oplus.ocs.wearengine.permission.P2P_DEVICE_INFO";

    @NotNull
    public static final PermissionConstants INSTANCE = new PermissionConstants();

    private PermissionConstants() {
        // do nothing.
    }
}
