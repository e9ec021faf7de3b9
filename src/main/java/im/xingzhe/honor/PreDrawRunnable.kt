/*
 * A Runnable that passes a fixed layout, overview outcome and bounds rectangle to the host's
 * notifySeen each time it runs.
 */
package im.xingzhe.honor

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import im.xingzhe.honor.HonorCoordinator.Outcome.Overview

/** Forwards the pre-draw callback to the host. */
private class PreDrawRunnable(
    private val view: View,
    private val host: HonorHost,
    private val layout: LinearLayout,
    private val overview: Overview,
    private val rect: Rect,
) : Runnable {
    override fun run() {
        host.notifySeen(
            layout = layout,
            outcome = overview,
            bounds = rect,
        )
    }
}
