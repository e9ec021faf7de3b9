/*
 * Adapts a bitmap lambda to the AMap screenshot listener, delivering at most one bitmap per
 * instance.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import com.amap.api.maps.AMap

internal class ScreenshotCallback(
    private val onShot: (Bitmap?) -> Unit
) : AMap.OnMapScreenShotListener {
    private var screenshotDelivered = false

    override fun onMapScreenShot(bitmap: Bitmap?) {
        // The flag also guards the status overload, which routes through here and ignores status.
        if (!screenshotDelivered) {
            screenshotDelivered = true
            onShot(bitmap)
        }
    }

    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
        onMapScreenShot(bitmap)
    }
}
