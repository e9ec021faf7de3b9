package im.xingzhe.dynamicad

import androidx.annotation.DrawableRes

/**
 * Page-level API for rendering a cached advertisement on a banner and refreshing it afterwards.
 */
object DynamicAdvertisementBinder {
    @JvmStatic
    @JvmOverloads
    fun bindAdvertisementCache(
        bannerView: DynamicAdvertisementBannerView,
        placement: DynamicAdPlacement,
        @DrawableRes defaultImageRes: Int = 0,
        listener: DynamicAdListener? = null,
        onClick: (() -> Unit)? = null,
        onRefresh: ((Int, DynamicAdvertisementItem) -> Unit)? = null,
    ): DynamicAdvertisement? {
        // Callbacks are installed before either render, so the cached render and the refreshed one
        // both use them.
        bannerView.setInteractionCallbacks(onClick, onRefresh)
        val advertisement = DynamicAdvertisementManager.advertisementCache(placement)
        // Renders the cached value at once, which may be null, before any refresh completes.
        bannerView.render(advertisement, defaultImageRes, listener)
        DynamicAdvertisementManager.triggerRefresh(placement) { activeAdvertisement ->
            bannerView.render(activeAdvertisement, defaultImageRes, listener)
        }
        // Returns the cached value, not the refreshed one.
        return advertisement
    }
}

/**
 * The same binding for a page that reports the banner: [showReporter] when an ad creative is
 * shown, [clickReporter] with the tapped item's index and item.
 */
fun bindAdvertisementCache(
    bannerView: DynamicAdvertisementBannerView,
    placement: DynamicAdPlacement,
    showReporter: (() -> Unit)? = null,
    clickReporter: ((Int, DynamicAdvertisementItem) -> Unit)? = null,
): DynamicAdvertisement? = DynamicAdvertisementBinder.bindAdvertisementCache(
    bannerView, placement, onClick = showReporter, onRefresh = clickReporter
)
