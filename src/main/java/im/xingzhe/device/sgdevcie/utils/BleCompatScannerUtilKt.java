package im.xingzhe.device.sgdevcie.utils;

import annotations2.NotNull2;

/**
 * Log tag for the scanner code; renaming it changes which lines a log filter picks up.
 */
public final class BleCompatScannerUtilKt {
    public static final @NotNull2 String TAG_BLEMANAGERSCANUTIL = "BleManagerScanUtil";
}
