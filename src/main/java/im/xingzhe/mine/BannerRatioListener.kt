/*
 * Glide request listener that resizes a MineBannerFrame to the aspect ratio of the image it
 * loaded. It checks that the frame's source still matches the one the request was made for, so a
 * late result for an old image does not reshape the banner.
 */
package im.xingzhe.mine

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BannerRatioListener internal constructor(
    private val frame: MineBannerFrame,
    private val source: String
) : RequestListener<Drawable> {
    /**
     * Returning false leaves failure handling to Glide's normal path.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ) = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only adapt the ratio if the frame still shows the image this request was made for
        if (frame.source == source && resource.intrinsicWidth > 0 && resource.intrinsicHeight > 0) {
            // A 1080 by 360 image gives a ratio of 3.0. The frame's setter ignores the value if it
            // is unchanged.
            frame.ratio = resource.intrinsicWidth.toFloat() / resource.intrinsicHeight.toFloat()
        }
        // False lets Glide still hand the drawable to its target for display.
        return false
    }
}
