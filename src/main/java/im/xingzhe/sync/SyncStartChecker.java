/*
 * A stateless singleton that holds the single rule deciding whether an automatic sync may begin.
 */
package im.xingzhe.sync;

import org.jetbrains.annotations.NotNull;

public final class SyncStartChecker {

    @NotNull
    public static final SyncStartChecker INSTANCE = new SyncStartChecker();

    private SyncStartChecker() {
    }

    public boolean shouldStart(
            boolean autoSyncEnabled,
            boolean syncing,
            boolean loggedIn,
            boolean wifiOnly,
            boolean wifiAvailable
    ) {
        // Wi-Fi matters only when wifiOnly is set. For example, wifiOnly=true with
        // wifiAvailable=false returns false even when sync is enabled, idle and logged in.
        return autoSyncEnabled && !syncing && loggedIn && (!wifiOnly || wifiAvailable);
    }
}
