package im.xingzhe.workout.detail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import im.xingzhe.activity.PhotoViewerActivity

/**
 * Photo banner over a map container: a small entry at the top-start corner shows the first photo;
 * a tap on it opens the looping photo pager over the map, and the entry then shows the map
 * ([largePhotoEntry]) to go back. A tap on a photo opens the viewer through [photoLauncher]; the
 * page the viewer ended on comes back through [viewerReturned].
 */
class WorkoutPhotoBanner(
    private val context: FragmentActivity,
    val photos: List<String>,
    private val container: FrameLayout,
    private val photoLauncher: ActivityResultLauncher<Intent>,
    /** The photo the pager opens at (a restored selection). */
    loadingProgress: Int,
    private val largePhotoEntry: () -> Drawable?,
) {
    private val pager = ViewPager2(context)
    private val entry = ImageView(context)
    private var open = false

    /** Index of the photo shown by the pager. */
    val selectedIndex: Int get() = CarouselPaging.logical(pager.currentItem, photos.size)

    init {
        pager.adapter = PhotoAdapter()
        pager.setCurrentItem(CarouselPaging.page(loadingProgress, photos.size), false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // On the extra page at either end, jump to the screen it repeats.
                if (state != ViewPager2.SCROLL_STATE_IDLE || photos.size <= 1) return
                val page = CarouselPaging.page(selectedIndex, photos.size)
                if (page != pager.currentItem) pager.setCurrentItem(page, false)
            }
        })
        pager.visibility = View.GONE
        container.addView(pager, FrameLayout.LayoutParams(-1, -1))
        entry.scaleType = ImageView.ScaleType.CENTER_CROP
        entry.background = photoEntrySurface(context)
        val padding = context.workoutDp(2)
        entry.setPadding(padding, padding, padding, padding)
        entry.setOnClickListener { if (open) close() else open(true) }
        container.addView(entry, photoEntryPosition(context))
        showEntry()
    }

    fun isOpen(): Boolean = open

    fun open(animate: Boolean) {
        open = true
        pager.visibility = View.VISIBLE
        if (animate) {
            pager.alpha = 0f
            pager.animate().alpha(1f).setDuration(180L).start()
        }
        showEntry()
        entry.bringToFront()
    }

    fun close() {
        open = false
        pager.animate().cancel()
        pager.visibility = View.GONE
        showEntry()
    }

    /** The viewer's result: the photo it was left on is shown. */
    fun viewerReturned(data: Intent?) {
        val index = data?.getIntExtra("cur_index", -1) ?: -1
        if (index in photos.indices) pager.setCurrentItem(CarouselPaging.page(index, photos.size), false)
    }

    fun release() {
        pager.animate().cancel()
        container.removeView(pager)
        container.removeView(entry)
    }

    private fun showEntry() {
        if (open) {
            Glide.with(context).clear(entry)
            entry.setImageDrawable(largePhotoEntry())
        } else Glide.with(context).load(photos.firstOrNull()).into(entry)
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = CarouselPaging.pageCount(photos.size)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val index = CarouselPaging.logical(position, photos.size)
            val image = holder.itemView as ImageView
            Glide.with(context).load(photos[index]).into(image)
            image.setOnClickListener {
                photoLauncher.launch(PhotoViewerActivity.routePhotoIntent(context, index, photos.toTypedArray()))
            }
        }
    }
}
