/*
 * Shows an advertisement either as one image or as an auto-playing carousel, and falls back to a
 * default drawable, or hides itself, when there is nothing to show or the single image fails.
 * Every render bumps a generation counter, and each asynchronous Glide or ViewPager callback
 * compares its captured generation with renderGeneration, so results from an older render are
 * dropped. Impressions go through trackImpressionIfVisible, which is called from image callbacks,
 * page changes, layout, attach and ancestor scrolls. It reports only once the current creative has
 * loaded, at least half the view is on screen, and that ad and image set has not been reported
 * before. onMeasure takes the height from the loaded image's aspect ratio, capped at 200dp.
 */
package im.xingzhe.dynamicad

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.stx.xhb.androidx.XBanner
import im.xingzhe.activity.deeplink.DeepLinkManager
import kotlin.math.abs
import com.stx.xhb.androidx.entity.SimpleBannerInfo

class DynamicAdvertisementBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With adjustViewBounds and FIT_CENTER, the whole image stays visible, scaled inside the
     * frame.
     */
    private val singleImageView = AppCompatImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    /**
     * Pages advance every 4,000 ms once startAutoPlay is called.
     */
    private val carousel = XBanner(context).apply {
        setAutoPlayTime(AUTO_PLAY_INTERVAL_MILLIS)
    }

    /**
     * When false, onMeasure uses plain FrameLayout sizing. showSingle and showCarousel set it to
     * true, and hide sets it to false.
     */
    private var hasContent = false
    /**
     * Width divided by height, used by onMeasure. It resets to 3.43 at the start of each show and
     * changes when a drawable reports its size.
     */
    private var contentAspectRatio = DEFAULT_ASPECT_RATIO
    /**
     * The ad that may report an impression. It is null while the default image shows or the view
     * is hidden, so a default image never counts.
     */
    private var renderedAdvertisement: DynamicAdvertisement? = null
    // Kept across callback changes so click positions always match the last rendered ad.
    private var clickableAdvertisement: DynamicAdvertisement? = null
    private var onImpression: (() -> Unit)? = null
    /**
     * Receives a 1-based item position and the clicked item.
     */
    private var onClick: ((Int, DynamicAdvertisementItem) -> Unit)? = null
    // Incremented on every render so callbacks from an earlier render are ignored.
    private var renderGeneration = 0
    private var singleImageReady = false
    private var currentCarouselPosition = 0
    /**
     * Keyed by image URL, so two items sharing a URL count as loaded together.
     */
    private val loadedCarouselImages = mutableSetOf<String>()
    /**
     * Survives renders and is cleared only by setInteractionCallbacks, so rendering the same ad
     * again does not report a second impression.
     */
    private val trackedImpressions = mutableSetOf<String>()
    /**
     * Reused on every visibility check instead of allocating a Rect each scroll.
     */
    private val visibleRect = Rect()
    /**
     * Registered on attach and removed on detach. Any scroll in the view tree, including
     * ancestors, rechecks visibility.
     */
    private val ancestorScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        trackImpressionIfVisible()
    }

    /**
     * Both children fill the frame. The carousel, added last, draws on top and stays hidden until
     * showCarousel.
     */
    init {
        addView(singleImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(carousel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        carousel.isVisible = false
    }

    internal fun render(
        advertisement: DynamicAdvertisement?,
        @DrawableRes defaultImageResId: Int,
        listener: DynamicAdListener?
    ) {
        // Captured locally and passed to every callback. If render runs twice quickly, callbacks
        // from the first run hold 1 while renderGeneration is 2, so they return early.
        val generation = renderGeneration + 1
        renderGeneration = generation
        // Set even when null, so clicks always resolve positions against the latest call.
        clickableAdvertisement = advertisement

        // A null ad or one with no items shows the default image, or hides the view if there is
        // none, and tells the listener nothing is shown.
        if (advertisement == null || advertisement.linkItems.isEmpty()) {
            resetCreativeReadiness(null)
            showDefaultOrHide(defaultImageResId, generation)
            listener?.onChanged(null)
            return
        }

        resetCreativeReadiness(advertisement)
        contentDescription = advertisement.name
        isVisible = true
        // The listener hears about the ad before its image loads. If a single image later fails,
        // it is told onChanged(null).
        listener?.onChanged(advertisement)
        // Exactly one item uses the plain image view. Two or more use the carousel.
        if (advertisement.linkItems.size == 1) {
            val item = advertisement.linkItems.first()
            showSingle(item.imageUrl, advertisement, item, defaultImageResId, generation, listener)
        } else {
            showCarousel(advertisement, defaultImageResId, generation)
        }
    }

    /**
     * Clearing trackedImpressions lets an ad already reported fire again under the new callbacks.
     * Because resetCreativeReadiness(null) drops renderedAdvertisement, nothing fires until the
     * next render.
     */
    internal fun setInteractionCallbacks(
        onImpression: (() -> Unit)?,
        onClick: ((Int, DynamicAdvertisementItem) -> Unit)?
    ) {
        this.onImpression = onImpression
        this.onClick = onClick
        trackedImpressions.clear()
        resetCreativeReadiness(null)
    }

    /**
     * The position comes from indexOf in clickableAdvertisement plus one, so the third item
     * reports 3. A missing ad yields 1, and an item not in the list yields 0. Whitespace-only URLs
     * do nothing, and onClick runs before the deep link is dispatched.
     */
    private fun open(item: DynamicAdvertisementItem) {
        val url = item.targetUrl.trim()
        if (url.isNotEmpty()) {
            onClick?.invoke((clickableAdvertisement?.linkItems?.indexOf(item) ?: 0) + 1, item)
            DeepLinkManager.dispatch(
                context,
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            )
        }
    }

    /**
     * A null item or blank URL removes any listener, so a click bound for an earlier item cannot
     * linger.
     */
    private fun bindClick(view: View, item: DynamicAdvertisementItem?) {
        if (item == null || item.targetUrl.isBlank()) {
            view.setOnClickListener(null)
            return
        }
        view.setOnClickListener { open(item) }
    }

    private fun showCarousel(advertisement: DynamicAdvertisement, @DrawableRes defaultImageResId: Int, generation: Int) {
        hasContent = true
        contentAspectRatio = DEFAULT_ASPECT_RATIO
        // Cancels any pending single-image load and blanks that view so it cannot show beneath the
        // carousel.
        Glide.with(singleImageView).clear(singleImageView)
        singleImageView.isVisible = false
        carousel.isVisible = true
        val images = advertisement.linkItems.map(::DynamicBannerImage)
        carousel.setAutoPlayAble(true)
        carousel.setAllowUserScrollable(true)
        carousel.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page change from a carousel set up by an older render is ignored.
                if (generation != renderGeneration) return
                currentCarouselPosition = position
                trackImpressionIfVisible()
            }
        })
        // XBanner calls this for each page it binds, passing the model and the page's ImageView.
        carousel.loadImage { _, model, view, position ->
            val image = model as DynamicBannerImage
            (view as ImageView).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                val loadRequest = Glide.with(this)
                    .load(image.item.imageUrl)
                    .override(Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                // A resource id of 0 means no error drawable is set.
                if (defaultImageResId != 0) {
                    loadRequest.error(defaultImageResId)
                }
                loadRequest.listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.w(TAG, "Carousel image load failed: ${image.item.imageUrl}", e)
                        // Returning false lets Glide apply the error drawable.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true below means Glide does not set the drawable itself, so it
                        // is set here.
                        setImageDrawable(resource)
                        // Only page 0 sets the aspect ratio, so paging does not resize the banner.
                        if (generation == renderGeneration && position == 0) {
                            updateContentAspectRatio(resource)
                        }
                        invalidate()
                        // The URL is recorded as loaded only for the current render.
                        if (generation == renderGeneration) {
                            loadedCarouselImages.add(image.item.imageUrl)
                            if (position == currentCarouselPosition) {
                                trackImpressionIfVisible()
                            }
                        }
                        return true
                    }
                }).into(this)
            }
        }
        carousel.setOnItemClickListener { _, newModel, _, _ ->
            (newModel as? DynamicBannerImage)?.item?.let(::open)
        }
        // The loader and listeners are set before data is supplied, so the first pages bind with
        // them in place.
        carousel.setBannerData(images)
        carousel.setPointsIsVisible(true)
        carousel.startAutoPlay()
        requestLayout()
    }

    /**
     * The default image goes through showSingle with no ad, so it never counts as ready, and a
     * failed default load hides the view.
     */
    private fun showDefaultOrHide(@DrawableRes defaultImageResId: Int, generation: Int) {
        resetCreativeReadiness(null)
        contentDescription = null
        // Clears any listener on the frame itself, which is separate from the image view's click
        // binding.
        setOnClickListener(null)
        if (defaultImageResId == 0) {
            hide(generation)
            return
        }
        isVisible = true
        showSingle(defaultImageResId, null, null, 0, generation, null)
    }

    private fun hide(generation: Int) {
        // A hide requested by an older render is ignored.
        if (generation != renderGeneration) return
        resetCreativeReadiness(null)
        carousel.stopAutoPlay()
        carousel.isVisible = false
        Glide.with(singleImageView).clear(singleImageView)
        singleImageView.setImageDrawable(null)
        singleImageView.isVisible = false
        hasContent = false
        contentDescription = null
        isVisible = false
    }

    private fun showSingle(
        imageModel: Any,
        advertisement: DynamicAdvertisement?,
        item: DynamicAdvertisementItem?,
        @DrawableRes defaultImageResId: Int,
        generation: Int,
        listener: DynamicAdListener?
    ) {
        hasContent = true
        contentAspectRatio = DEFAULT_ASPECT_RATIO
        carousel.stopAutoPlay()
        carousel.isVisible = false
        // Removes the page listener so leftover carousel paging cannot move
        // currentCarouselPosition.
        carousel.setOnPageChangeListener(null)
        singleImageView.isVisible = true
        bindClick(singleImageView, item)
        Glide.with(singleImageView)
            .load(imageModel)
            .override(Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Stale results are swallowed, and returning true keeps Glide from drawing
                    // them into the view.
                    if (generation != renderGeneration) return true
                    singleImageView.setImageDrawable(resource)
                    updateContentAspectRatio(resource)
                    singleImageView.invalidate()
                    // Only a real ad marks the creative ready. Default images never do.
                    if (advertisement != null) {
                        singleImageReady = true
                        trackImpressionIfVisible()
                    }
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (generation != renderGeneration) return true
                    Log.w(TAG, "Image load failed: $imageModel", e)
                    // The fallback runs in a later message, so the generation is checked again in
                    // case render ran in between.
                    post {
                        if (generation != renderGeneration) return@post
                        if (advertisement == null) {
                            hide(generation)
                        } else {
                            // The listener learns the ad is gone, then the default is tried under
                            // the same generation so its callbacks still apply.
                            listener?.onChanged(null)
                            if (generation == renderGeneration) {
                                showDefaultOrHide(defaultImageResId, generation)
                            }
                        }
                    }
                    return true
                }
            })
            .into(singleImageView)
    }

    /**
     * Resets every piece of state isCurrentCreativeReady reads, so readiness from an earlier ad
     * cannot leak into the next.
     */
    private fun resetCreativeReadiness(advertisement: DynamicAdvertisement?) {
        renderedAdvertisement = advertisement
        singleImageReady = false
        currentCarouselPosition = 0
        loadedCarouselImages.clear()
    }

    /**
     * A single image relies on singleImageReady. A carousel checks whether the current page's URL
     * has loaded, and an out-of-range position counts as not ready.
     */
    private fun isCurrentCreativeReady(advertisement: DynamicAdvertisement): Boolean {
        if (advertisement.linkItems.size == 1) return singleImageReady
        val currentItem = advertisement.linkItems.getOrNull(currentCarouselPosition) ?: return false
        return currentItem.imageUrl in loadedCarouselImages
    }

    private fun trackImpressionIfVisible() {
        val advertisement = renderedAdvertisement ?: return
        // Also requires the view and its ancestors to be shown and the window to be visible.
        if (!isCurrentCreativeReady(advertisement) || !isShown || windowVisibility != VISIBLE) return
        if (width <= 0 || height <= 0 || !getGlobalVisibleRect(visibleRect)) return
        // Areas are computed as Long so the width times height product cannot overflow Int.
        val visibleArea = visibleRect.width().toLong() * visibleRect.height()
        val totalArea = width.toLong() * height
        if (totalArea <= 0L) return
        val visibleAreaRatio = visibleArea.toFloat() / totalArea
        // For example, a 1080x300 view with a 1080x140 visible part gives 151200/324000 ≈ 0.47,
        // which is below 0.5, so nothing is reported.
        if (visibleAreaRatio < MIN_VISIBLE_FRACTION) return
        // The key is the ad id plus each image URL, so id 7 with images a and b gives "7:a:b".
        // Changing any image makes a new key.
        val impressionKey = buildString {
            append(advertisement.id)
            advertisement.linkItems.forEach { item ->
                append(':').append(item.imageUrl)
            }
        }
        if (trackedImpressions.add(impressionKey)) {
            onImpression?.invoke()
        }
    }

    private fun updateContentAspectRatio(drawable: Drawable) {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Drawables without an intrinsic size report -1 and leave the ratio unchanged.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return
        val nextRatio = intrinsicWidth.toFloat() / intrinsicHeight
        // For example, a 1200x400 image gives 3.0, which differs from 3.43 by more than 0.01, so a
        // relayout is requested.
        if (abs(nextRatio - contentAspectRatio) < ASPECT_RATIO_EPSILON) return
        contentAspectRatio = nextRatio
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(ancestorScrollChangedListener)
        // Posted so the check runs after the first layout, when the size and visible rect are
        // known.
        post { trackImpressionIfVisible() }
    }

    override fun onDetachedFromWindow() {
        // An observer that is no longer alive throws on removal, so it is checked first.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnScrollChangedListener(ancestorScrollChangedListener)
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rechecks only when size or position changed.
        if (changed) {
            trackImpressionIfVisible()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!hasContent) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        // With a width of 1080 and a ratio of 3.0, the height is 360, which stays under the cap of
        // 600 at density 3.
        var height = (availableWidth / contentAspectRatio).toInt()
            .coerceAtMost(getMaxBannerHeight())
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            // AT_MOST can shrink the computed height, for example to 300. EXACTLY replaces it.
            // UNSPECIFIED keeps the computed value.
            MeasureSpec.AT_MOST -> height = height.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            MeasureSpec.EXACTLY -> height = MeasureSpec.getSize(heightMeasureSpec)
        }
        // The final height is forced to at least 1px and passed on as EXACTLY so the children fill
        // it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height.coerceAtLeast(1), MeasureSpec.EXACTLY))
    }

    private fun getMaxBannerHeight(): Int {
        // For example, 200dp at density 2.75 is 550px.
        return (MAX_BANNER_HEIGHT_DP * resources.displayMetrics.density).toInt()
    }

    /**
     * Wraps an item so XBanner can read the image URL and the click handler can get the item back.
     */
    private data class DynamicBannerImage(
        val item: DynamicAdvertisementItem
    ) : SimpleBannerInfo() {
        override fun getXBannerUrl(): Any = item.imageUrl
    }

    private companion object {
        const val AUTO_PLAY_INTERVAL_MILLIS = 4_000
        const val DEFAULT_ASPECT_RATIO = 3.43f
        const val MAX_BANNER_HEIGHT_DP = 200
        const val ASPECT_RATIO_EPSILON = 0.01f
        const val MIN_VISIBLE_FRACTION = 0.5f
        const val TAG = "DynamicAdvertisement"
    }
}
