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
