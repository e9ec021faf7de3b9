/*
 * Records impression and click analytics events for promotion placements through the Umeng
 * MobclickAgent SDK. Each Placement carries its own pair of event ids, and trackImpression and
 * trackClick pick the matching id and pass it to trackEvent. Clicks may attach the target URL as a
 * single attribute, while impressions never send attributes.
 */
package im.xingzhe.common.analytics

import android.content.Context
import com.umeng.analytics.MobclickAgent

object NavProPromotionAnalytics {

    const val TARGET_URL_ATTRIBUTE = "target_url"

    enum class Placement(
        internal val impressionEventId: String,
        internal val clickEventId: String
    ) {
        LORDEVIO_NO_DEVICE_BANNER(
            impressionEventId = "android_nav_pro_ad_lordevio_no_device_banner_impression",
            clickEventId = "android_nav_pro_ad_lordevio_no_device_banner_click"
        ),
        G_SERIES_DEVICE_HOME_POPUP(
            impressionEventId = "android_nav_pro_ad_g_series_device_home_popup_impression",
            clickEventId = "android_nav_pro_ad_g_series_device_home_popup_click"
        ),
        XOSS_DEVICE_LIST_BANNER(
            impressionEventId = "android_nav_pro_ad_xoss_device_list_banner_impression",
            clickEventId = "android_nav_pro_ad_xoss_device_list_banner_click"
        ),
        LORDEVIO_TOP_BANNER(
            impressionEventId = "android_nav_pro_ad_lordevio_top_banner_impression",
            clickEventId = "android_nav_pro_ad_lordevio_top_banner_click"
        ),
        DEVICE_TOP_BANNER(
            impressionEventId = "android_nav_pro_ad_device_top_banner_impression",
            clickEventId = "android_nav_pro_ad_device_top_banner_click"
        ),
        LORDEVIO_MIDDLE_BANNER(
            impressionEventId = "android_nav_pro_ad_lordevio_middle_banner_impression",
            clickEventId = "android_nav_pro_ad_lordevio_middle_banner_click"
        )
    }

    /**
     * Trims the URL and returns null for null, empty or whitespace-only input, so no attribute map
     * is sent; for example " /promo " becomes a map with target_url set to "/promo".
     */
    internal fun clickAttributes(targetUrl: String?): Map<String, String>? {
        val normalizedUrl = targetUrl?.trim()
        if (normalizedUrl.isNullOrEmpty()) {
            return null
        }
        return mapOf(TARGET_URL_ATTRIBUTE to normalizedUrl)
    }

    fun trackImpression(context: Context, placement: Placement) {
        trackEvent(context, placement.impressionEventId, attributes = null)
    }

    @JvmOverloads
    fun trackClick(
        context: Context,
        placement: Placement,
        targetUrl: String? = null
    ) {
        trackEvent(context, placement.clickEventId, clickAttributes(targetUrl))
    }

    private fun trackEvent(
        context: Context,
        eventId: String,
        attributes: Map<String, String>?
    ) {
        // Passes the application context instead of the caller's context, and sends 1 as the
        // event's numeric value on every call.
        MobclickAgent.onEventValue(context.applicationContext, eventId, attributes, 1)
    }
}
