/*
 * Holds three private static constants: a provider name, an update interval of 200 (named as
 * milliseconds) and a minimum distance of 0.02 (named as metres).
 */
package im.xingzhe.manager.provider;

import org.jetbrains.annotations.NotNull;

public final class LocationProviderConstants {

    @NotNull
    private static final String SYSTEM_PROVIDER_NAME = "SystemLocationProvider";


    private static final long UPDATE_INTERVAL_MS = 200;

    private static final float MIN_DISTANCE_M = 0.02F;

}
