/*
 * Holds two UUID strings, a BLE service and a control characteristic, which differ only in their
 * first group.
 */
package im.xingzhe.device.sgdevcie.utils;

import org.jetbrains.annotations.NotNull;

public final class BleManagerDFUUtilsKt {

    public static final @NotNull String XINGZHE_CONTROL_CHARA = "6E400004-B5A3-F393-E0A9-E50E24DCCA9E";

    public static final @NotNull String XINGZHE_SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
}
