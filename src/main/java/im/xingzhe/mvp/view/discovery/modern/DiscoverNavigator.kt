/*
 * Turns taps on discover feed items, menu entries and banners into native screen launches or
 * in-app web pages. The entry points do nothing when the fragment has no context. Most of them
 * also require sign-in through ensureSignedIn, which starts login and returns false for signed-out
 * users. Type-4 items are rebuilt as a DiscoveryBanner and share handleBanner with parsed banners.
 * Any case without a usable id falls back to openWebUrl, which accepts only links that
 * normalizeHttpUrl keeps: http(s) links with a host.
 */
package im.xingzhe.mvp.view.discovery.modern

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import im.xingzhe.App
import im.xingzhe.activity.CycleNewsWebActivity
import im.xingzhe.activity.EventCreateActivity
import im.xingzhe.activity.more.ChannelTopicAddActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.manager.LevelPermissionManager
import im.xingzhe.model.json.DiscoveryBanner
import im.xingzhe.model.json.DiscoveryGridItem
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioCollectionActivity
import im.xingzhe.util.ClubActivityLauncher
import im.xingzhe.util.UserDisplayHelper
import java.net.URI
import java.util.Locale

/** Routes clicks on discover items, menus and banners to the app's screens. */
object DiscoverNavigator {
    fun item(fragment: Fragment, item: DiscoverItem) {
        val context = fragment.context ?: return
        val url = item.text("url").normalizeHttpUrl()
        when (item.type) {
            // redirect_type becomes bannerType, and a missing, non-numeric or non-positive
            // redirect_id becomes eventId 0. For example, redirect_type 2100 with redirect_id
            // "abc" gives eventId 0, so handleBanner opens the url instead of the collection.
            4 -> handleBanner(fragment, DiscoveryBanner().apply {
                name = item.title
                bannerType = item.count("redirect_type")
                eventId = item.text("redirect_id").parsePositiveLong() ?: 0L
                bannerUrl = url
            })
            5, 6 -> openWebUrl(fragment, url, item.title)
            else -> {
                // The content "id" must be a positive whole number. Otherwise the item opens its
                // own url, and nothing happens when that url is also missing or invalid.
                val id = item.content.parseIdField() ?: return openWebUrl(fragment, url, item.title)
                when (item.type) {
                    0, 1 -> openWebUrl(fragment, "https://www.app.example/topic/$id", item.title)
                    2 -> fragment.startActivity(Intent(context, LordeVioDetailActivity::class.java).putExtra("extra_route_id", id))
                    // news_id is sent as an Int, so ids above Int.MAX_VALUE open the url instead.
                    // The web_url extra prefers the item's url and otherwise builds one from
                    // XINGZHE_NEWS_URL and the id.
                    3 -> if (id <= Int.MAX_VALUE) fragment.startActivity(Intent(context, CycleNewsWebActivity::class.java)
                        .putExtra("news_id", id.toInt())
                        .putExtra("title", item.title)
                        .putExtra("web_url", url ?: "${Constants.XINGZHE_NEWS_URL}$id")
                        .putExtra("can_share", true)) else openWebUrl(fragment, url, item.title)
                    // Status 1 opens the native club home; any other status opens the club web
                    // page. A signed-out user only gets the login prompt.
                    7 -> if (ensureSignedIn(fragment)) if (item.count("status") == 1) ClubActivityLauncher.startClubHomeActivity(context, id)
                        else openWebUrl(fragment, String.format(Locale.ROOT, "https://www.app.example/club/%d/home", id), item.title)
                    8 -> openWebUrl(fragment, "https://www.app.example/event/$id?activityID=$id", item.title)
                    9 -> if (ensureSignedIn(fragment)) IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK + "coupondetails?acouponid=" + id, "")
                    10 -> fragment.startActivity(Intent(context, LordeVioCollectionActivity::class.java)
                        .putExtra("EXTRA_ROUTE_COLLECTION_ID", id)
                        .putExtra("EXTRA_ROUTE_COLLECTION_NAME", item.title))
                    else -> openWebUrl(fragment, url, item.title)
                }
            }
        }
    }

    /**
     * Returns true only when an intent was sent. Listed types pass through unchanged. Any other
     * type is sent as 1800 if it has a valid url, and is rejected otherwise.
     */
    fun menu(fragment: Fragment, menu: DiscoverMenu): Boolean {
        val context = fragment.context ?: return false
        if (!ensureSignedIn(fragment)) return false
        val url = menu.url.normalizeHttpUrl()
        val type = if (menu.type in setOf(1000, 1100, 1200, 1300, 1400, 1600, 1700)) menu.type
            else if (url != null) 1800 else return false
        IntentUtils.discoveryItemIntent(fragment, context, DiscoveryGridItem().apply {
            displayType = type
            displayName = menu.name
            this.url = url
        })
        return true
    }

    /**
     * Re-parses the raw JSON into a DiscoveryBanner; a parse failure is silently ignored.
     */
    fun banner(fragment: Fragment, banner: DiscoverBanner) {
        if (!ensureSignedIn(fragment)) return
        runCatching { JSON.parseObject(banner.raw.toString(), DiscoveryBanner::class.java) }
            .getOrNull()?.let { handleBanner(fragment, it) }
    }

    fun author(fragment: Fragment, item: DiscoverItem) {
        val context = fragment.context ?: return
        if (item.authorId > 0) UserDisplayHelper.getInstance().goToUserInfo(context, item.authorId)
    }

    fun login(fragment: Fragment) {
        if (fragment.context != null && !App.getContext().isUserSignin) App.getContext().userSignin()
    }

    fun composeTopic(fragment: Fragment) {
        val context = fragment.context ?: return
        if (!ensureSignedIn(fragment)) return
        // If the level check fails, a message is shown instead of opening the composer.
        if (LevelPermissionManager.getInstance().checkPermission(65))
            fragment.startActivity(Intent(context, ChannelTopicAddActivity::class.java))
        else App.getContext().showMessage("当前等级无法发布骑友帮")
    }

    fun composeActivity(fragment: Fragment) {
        val context = fragment.context ?: return
        if (ensureSignedIn(fragment)) fragment.startActivity(Intent(context, EventCreateActivity::class.java))
    }

    /**
     * The normalized url is written back into the banner, so IntentUtils.bannerIntent receives the
     * normalized link or null.
     */
    private fun handleBanner(fragment: Fragment, banner: DiscoveryBanner) {
        val context = fragment.context ?: return
        val url = banner.bannerUrl.normalizeHttpUrl()
        banner.bannerUrl = url
        // These types need a positive eventId, so without one the banner opens its url instead.
        if (banner.bannerType in setOf(1101, 1201, 1301, 1501, 1601, 1901, 2100, 2201) && banner.eventId <= 0) {
            openWebUrl(fragment, url, banner.name ?: ""); return
        }
        when (banner.bannerType) {
            // Unit cases fall through to the shared launch at the end of the method.
            1000, 1400, 1700 -> Unit
            1800 -> {
                if (url != null && ensureSignedIn(fragment)) IntentUtils.bannerIntent(context, banner, true)
                return
            }
            2100 -> {
                fragment.startActivity(Intent(context, LordeVioCollectionActivity::class.java)
                    .putExtra("EXTRA_ROUTE_COLLECTION_ID", banner.eventId)
                    .putExtra("EXTRA_ROUTE_COLLECTION_NAME", banner.name))
                return
            }
            2201 -> {
                openWebUrl(fragment, String.format(Locale.ROOT, "https://www.app.example/club/%d/home", banner.eventId), banner.name ?: "")
                return
            }
            1100, 1101, 1200, 1201, 1300, 1301, 1600 -> Unit
            1601 -> {
                // This uses the same Int bound as item type 3. For example, eventId 3000000000
                // opens the url instead.
                if (banner.eventId > Int.MAX_VALUE) openWebUrl(fragment, url, banner.name ?: "") else {
                    banner.bannerUrl = url ?: Constants.XINGZHE_NEWS_URL + banner.eventId
                    IntentUtils.bannerIntent(context, banner, true)
                }
                return
            }
            1900, 1901 -> Unit
            else -> { openWebUrl(fragment, url, banner.name ?: ""); return }
        }
        // Only these fall-through types need sign-in before the shared launch; the others launch
        // without it.
        if (banner.bannerType in setOf(1300, 1301, 1400, 1700) && !ensureSignedIn(fragment)) return
        IntentUtils.bannerIntent(context, banner, true)
    }

    /**
     * The url is normalized again, so callers may pass raw or null text. An invalid url does
     * nothing, and a valid one still requires sign-in.
     */
    private fun openWebUrl(fragment: Fragment, url: String?, title: String) {
        val context = fragment.context ?: return
        val normalized = url.normalizeHttpUrl() ?: return
        if (ensureSignedIn(fragment)) GenericJSActivity.launch(context, title, normalized)
    }

    /**
     * && binds tighter than ||, so login runs only when the fragment is detached or the user is
     * signed out.
     */
    private fun ensureSignedIn(fragment: Fragment): Boolean =
        fragment.context != null && App.getContext().isUserSignin || run { login(fragment); false }
}

/** Reads a positive numeric "id" from the object, or null. */
private fun JsonObject.parseIdField(): Long? = runCatching {
    get("id")?.takeIf { it.isJsonPrimitive }?.asString?.parsePositiveLong()
}.getOrNull()

/**
 * Parsing goes through BigDecimal, so "12.0" gives 12. "12.5" and values outside the Long range
 * make longValueExact throw, which is caught and gives null, and zero or negative values also give
 * null.
 */
private fun String.parsePositiveLong(): Long? = runCatching {
    toBigDecimalOrNull()?.longValueExact()?.takeIf { it > 0L }
}.getOrNull()

/** Trims the text, adds https to scheme-relative links and keeps only http(s) URLs with a host. */
private fun String?.normalizeHttpUrl(): String? {
    var trimmed = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (trimmed.startsWith("//")) trimmed = "https:$trimmed"
    // Malformed text makes the URI constructor throw, which gives null.
    val uri = runCatching { URI(trimmed) }.getOrNull() ?: return null
    if (uri.scheme.equals("https", true) || uri.scheme.equals("http", true)) {
        if (!uri.host.isNullOrEmpty()) return trimmed
    }
    return null
}
