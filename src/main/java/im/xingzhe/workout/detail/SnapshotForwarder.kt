/*
 * Sends AMap screenshots to a lambda that takes both the bitmap and the status code.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import com.amap.api.maps.AMap

internal class SnapshotForwarder(
    private val onShot: (Bitmap?, Int) -> Unit
) : AMap.OnMapScreenShotListener {
    /**
     * The bitmap-only callback is ignored, so the lambda runs only for the overload carrying a
     * status.
     */
    override fun onMapScreenShot(bitmap: Bitmap?) = Unit

    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
        onShot(bitmap, status)
    }
}
