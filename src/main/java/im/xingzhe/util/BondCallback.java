package im.xingzhe.util;

import annotations2.NotNull2;

/**
 * Each bonding stage callback receives the device MAC address, annotated non-null.
 */
public interface BondCallback {
    @NotNull2
    String targetAddress();

    void onBonding(@NotNull2 String macAddress);
    void onBonded(@NotNull2 String macAddress);
    void onBondFailed(@NotNull2 String macAddress);
    void onBondLost(@NotNull2 String macAddress);
}
