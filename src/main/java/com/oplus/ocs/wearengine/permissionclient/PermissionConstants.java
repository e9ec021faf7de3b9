package com.oplus.ocs.wearengine.permissionclient;

import annotations2.k;

/**
 * PermissionConstants
 */
public final class PermissionConstants {

    /**
     * Pass these strings in the permissions arrays of PermissionClient.checkPermission and
     * requestPermission.
     */
    @k
    public static final String PERMISSION_P2P_DATA_EXCHANGE =
            "oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE";

    @k
    public static final String PERMISSION_P2P_DEVICE_INFO =
            "oplus.ocs.wearengine.permission.P2P_DEVICE_INFO";

    @k
    public static final PermissionConstants INSTANCE = new PermissionConstants();

    private PermissionConstants() {
        // do nothing.
    }
}
