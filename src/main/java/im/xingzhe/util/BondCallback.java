/*
 * Receives bond-state events (started, bonded, failed, lost) for the device whose MAC address
 * targetAddress returns.
 */
package im.xingzhe.util;

import org.jetbrains.annotations.NotNull;

public interface BondCallback {
    @NotNull
    String targetAddress();

    void onBonding(@NotNull String macAddress);
    void onBonded(@NotNull String macAddress);
    void onBondFailed(@NotNull String macAddress);
    void onBondLost(@NotNull String macAddress);
}
