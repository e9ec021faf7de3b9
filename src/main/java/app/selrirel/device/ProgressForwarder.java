/*
 * Forwards sync progress: each percent update is first published to the device's sync progress
 * state and then passed to an optional wrapped callback.
 */
package app.selrirel.device;

import co.lorvodex.xlink.core.model.data.SyncProgress;
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback;

import kotlin.ranges.RangesKt;

public final class ProgressForwarder implements ProgressCallback {

    public final SelriRelDevice controller;
    public final ProgressCallback callback;

    public ProgressForwarder(SelriRelDevice controller, ProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onProgress(int percent) {
        // The first two SyncProgress arguments are fixed at 0 and 1, because coerceAtLeast(1, 1)
        // yields 1; only the percent changes between updates.
        this.controller.syncProgressState.setValue(new SyncProgress(
                0,
                RangesKt.coerceAtLeast(1, 1),
                percent
        ));
        ProgressCallback progressCallback = this.callback;
        if (progressCallback != null) {
            progressCallback.onProgress(percent);
        }
    }
}
