/*
 * Holds one public string constant naming the BLE scan utility.
 */
package im.xingzhe.device.sgdevcie.utils;

import org.jetbrains.annotations.NotNull;

public final class BleCompatScannerUtilKt {
    public static final @NotNull String TAG_BLEMANAGERSCANUTIL = "BleManagerScanUtil";
}
