package im.xingzhe.device.sync;

import annotations2.NotNull2;

/**
 * Log tag shared by the XOSS device auto-sync timer task code.
 */
public final class XossDeviceAutoSyncTimerTaskKt {

    @NotNull2
    public static final String TAG = "XossDeviceAutoSyncTimerTask";
}
