/*
 * Shows a possibly very tall bitmap as a scrolling list of horizontal strips, so no single
 * ImageView draws the whole bitmap. The adapter copies each 1024-pixel strip on demand. It sizes
 * each row so the strip fills the list's inner width while keeping the poster's aspect ratio.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView

import kotlin.math.min
import kotlin.math.roundToInt

internal class WorkoutPosterPreview(context: Context, val poster: Bitmap) : ListView(context) {
    init {
        tag = "private_share_preview"
        divider = null
        dividerHeight = 0

        adapter = object : BaseAdapter() {
            // Ceiling division: a 2500-pixel-high poster gives 3 slices, 1024, 1024 and 452 high.
            override fun getCount(): Int = (poster.height - 1) / SLICE_HEIGHT + 1
            override fun getItem(position: Int): Int = position
            override fun getItemId(position: Int): Long = position.toLong()
            // No row can be clicked or selected.
            override fun areAllItemsEnabled(): Boolean = false
            override fun isEnabled(position: Int): Boolean = false

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val image = (convertView as? ImageView) ?: ImageView(context)
                    .apply { scaleType = ImageView.ScaleType.FIT_XY }
                val top = position * SLICE_HEIGHT
                val height = min(SLICE_HEIGHT, poster.height - top)
                // The tag records which slice a recycled view already shows, so a strip is copied
                // only when the position changes.
                if (image.tag != position) {
                    image.setImageBitmap(Bitmap.createBitmap(poster, 0, top, poster.width, height))
                    image.tag = position
                }
                // Clamped to at least 1 so a list not yet measured still gets a positive row
                // height.
                val availableWidth = (parent.measuredWidth - parent.paddingLeft - parent.paddingRight)
                    .coerceAtLeast(1)
                image.layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (availableWidth * height.toDouble() / poster.width).roundToInt().coerceAtLeast(1)
                )
                return image
            }
        }
    }

    private companion object {
        const val SLICE_HEIGHT = 1024
    }
}
