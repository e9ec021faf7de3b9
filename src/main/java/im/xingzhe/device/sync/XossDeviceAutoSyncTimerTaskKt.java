/*
 * Holds one public string constant, TAG, and has no behaviour of its own.
 */
package im.xingzhe.device.sync;

import org.jetbrains.annotations.NotNull;

public final class XossDeviceAutoSyncTimerTaskKt {

    @NotNull
    public static final String TAG = "XossDeviceAutoSyncTimerTask";
}
