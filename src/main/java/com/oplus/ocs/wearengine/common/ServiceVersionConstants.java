/*
 * Integer version codes for the service, with no behavior; VERSION_MAX equals
 * VERSION_WEAR_ENGINE_1 at 1001, and VERSION_UNKNOWN at -1 sits below VERSION_DEFAULT.
 */
package com.oplus.ocs.wearengine.common;

import org.jetbrains.annotations.NotNull;

/**
 * Version constants of the WearEngine service.
 *
 */
public final class ServiceVersionConstants {
    public static final int VERSION_DEFAULT = 0;
    public static final int VERSION_SIGNATURE = 2;
    public static final int VERSION_UNKNOWN = -1;
    public static final int VERSION_WEAR_ENGINE_1 = 1001;
    public static final int VERSION_MAX = 1001;

    @NotNull
    public static final ServiceVersionConstants INSTANCE = new ServiceVersionConstants();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private ServiceVersionConstants() {
        //do nothing.
    }
}
