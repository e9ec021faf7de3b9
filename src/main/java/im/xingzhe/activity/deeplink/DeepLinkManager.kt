/*
 * Routes incoming intents (app-scheme links, web links and shared files) to screens hosted from
 * MainTabActivity. dispatch first moves itself onto the main thread. preparePageNavigation then
 * either returns a live main page or defers the intent by launching the main page, queueing it on
 * that page, or leaving it to sign-in. Only after that is the URI resolved. App-scheme paths go
 * through resolveXingzheAppLink, which turns a normalized path and query map into a
 * DeepLinkTarget. openDeepLinkTarget then sends routes to ARouter with an optional web fallback,
 * web targets to GenericJSActivity and activity targets to explicit intents. The lazily created
 * main-thread Handler is the only state shared across calls.
 */
package im.xingzhe.activity.deeplink

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.ClubSimpleActivity
import im.xingzhe.activity.CycleNewsActivity
import im.xingzhe.activity.EventDetailActivity
import im.xingzhe.activity.TeamActivity
import im.xingzhe.activity.TopicDetailActivity
import im.xingzhe.activity.TopicListActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.activity.web.UserProfileJsBridgeActivity
import im.xingzhe.chat.ui.NotificationActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity
import im.xingzhe.device.thirdpart.gpx.GPXImportActivity
import im.xingzhe.devicelist.NewDeviceListActivity
import im.xingzhe.mvp.view.activity.MainTabActivity
import im.xingzhe.util.text.UriFileUtils
import im.xingzhe.workout.list.TrackListActivity
import java.net.URLEncoder
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Stateless holder; every entry point lives in the companion object, and the nested enum and
 * sealed class describe what an app link resolves to.
 */
class DeepLinkManager {
    companion object {
        val TAG: String = DeepLinkManager::class.java.simpleName
        const val DEEP_LINK_APP_XINGZHE = "cyclingapp://app.cycling.example"
        const val DEEP_LINK_RESPONSE_APP_XINGZHE = "cyclingapp://response.cycling.example"

        private const val WEB_HOST_XINGZHE = "https://www.cycling.example"
        /**
         * Mask applied to forwarded intents so that only URI permission grants from the caller
         * survive, and launch-mode flags set by the external sender are dropped.
         */
        private const val uriGrantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        /**
         * Created on first use; it only serves to re-post dispatch calls that arrive off the main
         * thread.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * 检查启动intent中是否包含外部请求
         */
        fun hasExternalRequest(intent: Intent): Boolean {
            // && binds tighter than ||, so the last test needs both the openid and the accesstoken
            // extras. Any data URI at all, the location-share action or the notification flag is
            // enough on its own.
            return intent.data != null || "im.xingzhe.action.LOCATION_SHARE" == intent.action ||
                    intent.getBooleanExtra("launch_from_notification", false) ||
                    intent.hasExtra("openid") && intent.hasExtra("accesstoken")
        }

        fun dispatch(context: Context, intent: Intent?) {
            intent ?: return
            // Navigation touches activities and the activity list, so work from other threads is
            // re-posted to the main looper. The intent is copied first so that changes the caller
            // makes afterwards cannot reach the queued call.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                val deliveredIntent = Intent(intent)
                mainHandler.post {
                    dispatch(context, deliveredIntent)
                }
                return
            }
            val uri = intent.data
            // With no URI or no scheme there is nothing to resolve, so only the page step runs,
            // which may bring up the main page or let IntentUtils consume the intent.
            val scheme = uri?.scheme ?: run {
                preparePageNavigation(context, intent)
                return
            }
            when (scheme) {
                "cyclingapp" -> {
                    // An app-scheme link without a host is dropped silently.
                    val host = uri.host ?: return
                    when (host) {
                        "app.cycling.example", "x.cycling.example" -> {
                            // A null page means the link was deferred, consumed or blocked by
                            // sign-in, so nothing more happens in this call.
                            val page = preparePageNavigation(context, intent) ?: return
                            // Paths known to the resolver yield a typed target. Any other path is
                            // handed to ARouter as the whole URI, with no web fallback.
                            val target = resolveXingzheAppLink(uri.path, uri.queryParameterMap())
                            if (target != null) {
                                openDeepLinkTarget(page, target)
                            } else {
                                openARouterUri(page, uri)
                            }
                        }

                        "response.cycling.example" -> {
                            // This branch skips the page step entirely. When no user is signed in,
                            // sign-in is started and the response is discarded rather than kept
                            // for later.
                            if (!App.getContext().isUserSignin()) {
                                App.getContext().userSignin()
                                return
                            }
                            // The response is passed on as scheme, host and raw query string, plus
                            // the URI itself, for whichever component listens to the deep-link
                            // response message.
                            val data = DeepLinkData("cyclingapp").also {
                                it.rawUri = uri
                                it.host = uri.host
                                it.query = uri.query
                            }
                            App.getContext().messageSender.sendMessage(
                                R.id.msg_app_deep_link_response,
                                data
                            )
                        }
                    }
                }

                "http", "https" -> {
                    val page = preparePageNavigation(context, intent) ?: return
                    // Hosts that map to native routes bypass the web checks and go straight to
                    // ARouter with the full URI.
                    if (isNativeHttpRoute(uri.host, uri.path)) {
                        openARouterUri(page, uri)
                        return
                    }
                    val urlString = uri.toString()
                    // The uid must be a positive Long. For example, ".../users/0/home" and a digit
                    // string too long for a Long both match the pattern, but toLongOrNull yields 0
                    // or null, so a toast is shown instead.
                    if (Companion.isUserProfileUrl(urlString)) {
                        val uid = Companion.getUid(urlString)
                        if (uid != null && uid.toLongOrNull()?.let { it > 0L } == true) {
                            UserProfileJsBridgeActivity.launch(page, uid)
                        } else {
                            Toast.makeText(page, R.string.st_invalidate_uid, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else if (isXingzheWebHost(uri.host)) {
                        openWebTarget(page, DeepLinkTarget.Web(uri.toString()))
                    } else {
                        Log.w(TAG, "Ignore web link with unsupported host: ${uri.host}")
                    }
                }

                "file", "content" -> {
                    // Shared files need a main page too, because the import screen is started from
                    // it.
                    val page = preparePageNavigation(context, intent) ?: return
                    openFile(page, intent)
                }

                else -> preparePageNavigation(context, intent)
            }
        }

        /**
         * Goes through dispatch instead of launching directly, so the https branch decides. A
         * numeric id matches the profile pattern and opens UserProfileJsBridgeActivity. A
         * non-numeric id fails the pattern, but the www host still passes the domain check, so the
         * generic web page opens.
         */
        fun goUserProfileWebActivity(context: Context, userId: String) {
            val uri = Uri.parse(userProfileWebUrl(userId))
            val routeIntent = Intent(Intent.ACTION_VIEW, uri)
            dispatch(context, routeIntent)
        }

        /**
         * Takes the second path segment. For example, "/workouts/123" gives "123", while a path
         * with a single segment or no path gives null.
         */
        fun getWorkoutIdFromUri(uri: Uri?): String? {
            val pathSegments = uri?.pathSegments ?: return null
            if (pathSegments.size > 1) {
                val workoutId = pathSegments[1]
                Log.d(TAG, "Workout ID: $workoutId")
                return workoutId
            }
            Log.e(TAG, "No workout ID found in the URI.")
            return null
        }

        /**
         * Only names ending in ".gpx", checked case-insensitively, lead anywhere; other files, or
         * a name that cannot be resolved, are ignored without notice. Any exception, including one
         * from reading the name, is logged and swallowed.
         */
        private fun openFile(activity: MainTabActivity, intent: Intent) {
            val uri = intent.data ?: return
            try {
                val name = UriFileUtils.getFileName(activity, uri)
                if (name?.endsWith(".gpx", ignoreCase = true) == true) {
                    val gpxIntent = Intent(activity, GPXImportActivity::class.java)
                        .putExtra("uri", uri.toString())
                    // For content URIs the URI is placed in both data and clipData so that
                    // startActivity carries the read grant on to the import screen. Only the grant
                    // flags of the incoming intent are copied.
                    if (uri.scheme == "content") {
                        gpxIntent.data = uri
                        gpxIntent.clipData = intent.clipData ?: ClipData.newRawUri("GPX", uri)
                        gpxIntent.flags = intent.flags and uriGrantFlags
                    }
                    activity.startActivity(gpxIntent)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Unable to open shared file", e)
            }
        }

        private fun preparePageNavigation(context: Context, intent: Intent): MainTabActivity? {
            // The context is resolved to an activity when possible. A MainTabActivity is used
            // directly; otherwise a live MainTabActivity in the same task is searched for. An
            // application context resolves to null, which rules out the search.
            val targetContext = ActivityUtils.getActivityByContext(context)
            val page = targetContext as? MainTabActivity
                ?: ActivityUtils.getActivityList()
                    .filterIsInstance<MainTabActivity>()
                    .firstOrNull {
                        targetContext != null &&
                            targetContext.taskId >= 0 &&
                            it.taskId == targetContext.taskId &&
                            ActivityUtils.isActivityAlive(it)
                    }

            // No usable page exists, so the intent, with its data, is re-sent to MainTabActivity
            // explicitly. The selector is cleared and the package pinned so that only this app can
            // receive it. This call itself navigates nowhere and returns null.
            if (page == null) {
                val launchContext: Context = targetContext ?: context.applicationContext
                val routeIntent = Intent(intent).apply {
                    selector = null
                    setClass(launchContext, MainTabActivity::class.java)
                    setPackage(launchContext.packageName)
                    flags = intent.flags and uriGrantFlags
                    if (launchContext !is android.app.Activity) {
                        // Starting an activity from a non-activity context requires a new task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                Log.d(TAG, "Create home for navigation: ${intent.data?.path}")
                launchContext.startActivity(routeIntent)
                return null
            }

            // The link is queued only when the caller is the page itself and that page is not yet
            // resumed. A page found through the task search is used even if it is paused.
            if (targetContext === page && !page.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                page.enqueueDeepLink(intent)
                return null
            }
            // When IntentUtils reports that it switched the intent, it owns the navigation and
            // null is returned. Otherwise a URI is required, and without a signed-in user sign-in
            // is started and the link is dropped.
            if (!IntentUtils.switchIntentFromExternal(page, intent) && intent.data != null) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin()
                    return null
                }
                return page
            }
            return null
        }

        /**
         * The when covers every subtype of the sealed class, so adding a new target type forces a
         * branch here.
         */
        private fun openDeepLinkTarget(activity: MainTabActivity, target: DeepLinkTarget) {
            when (target) {
                is DeepLinkTarget.Route -> {
                    openARouterUri(
                        activity = activity,
                        uri = target.toUri(),
                        fallbackWebUrl = target.fallbackWebUrl
                    )
                }

                is DeepLinkTarget.Web -> {
                    openWebTarget(activity, target)
                }

                is DeepLinkTarget.Activity -> {
                    activity.openDeepLinkActivity(target)
                }
            }
        }

        /**
         * CLUB_HOME with an id opens ClubSimpleActivity for that club. Without an id it falls
         * through to TeamActivity, the same screen as TEAM.
         */
        private fun MainTabActivity.openDeepLinkActivity(target: DeepLinkTarget.Activity) {
            val id = target.id
            if (target.activity == DeepLinkActivity.CLUB_HOME && id != null) {
                startActivity(Intent(this, ClubSimpleActivity::class.java).putExtra("club_id", id))
                return
            }

            // This exhaustive when must gain a branch for each new DeepLinkActivity constant. The
            // 0 defaults for the event and topic ids are not reached from the resolver, which
            // always supplies an id for those two.
            val intent = when (target.activity) {
                DeepLinkActivity.DEVICE_LIST -> Intent(this, NewDeviceListActivity::class.java)
                DeepLinkActivity.SENSOR_LIST -> Intent(this, SearchBleSensorActivity::class.java)
                DeepLinkActivity.WORKOUT_LIST -> Intent(this, TrackListActivity::class.java)
                DeepLinkActivity.TEAM -> Intent(this, TeamActivity::class.java)
                DeepLinkActivity.NOTIFICATION_CENTER -> Intent(this, NotificationActivity::class.java)
                DeepLinkActivity.CLUB_HOME -> Intent(this, TeamActivity::class.java)
                DeepLinkActivity.EVENT_DETAIL -> {
                    Intent(this, EventDetailActivity::class.java).putExtra("event_id", id ?: 0L)
                }

                DeepLinkActivity.NEWS_LIST -> {
                    Intent(this, CycleNewsActivity::class.java)
                        .putExtra("title", this.getString(R.string.entry_news))
                }

                DeepLinkActivity.TOPIC_LIST -> Intent(this, TopicListActivity::class.java)
                DeepLinkActivity.TOPIC_DETAIL -> {
                    Intent(this, TopicDetailActivity::class.java).putExtra("topic_id", id ?: 0L)
                }
            }
            startActivity(intent)
        }

        /**
         * Always opens the URL in GenericJSActivity with the toolbar shown, sharing off and
         * home-back enabled; the URL is not checked here.
         */
        fun openWebTarget(activity: MainTabActivity, target: DeepLinkTarget.Web) {
            val intent = Intent(activity, GenericJSActivity::class.java)
                .putExtra("can_toolbar", true)
                .putExtra("web_url", target.url)
                .putExtra("can_share", false)
                .putExtra("homeBackable", true)
            activity.startActivity(intent)
        }

        /**
         * A null URI is a no-op. The web fallback opens only when ARouter reports the route as
         * lost; an interrupted route is just logged.
         */
        private fun openARouterUri(
            activity: MainTabActivity,
            uri: Uri?,
            fallbackWebUrl: String? = null
        ) {
            uri ?: return
            ARouter.getInstance()
                .build(uri)
                .navigation(activity, object : NavigationCallback {
                    override fun onFound(postcard: Postcard) = Unit

                    override fun onLost(postcard: Postcard) {
                        Log.e(TAG, "Route not found: ${uri.path}")
                        fallbackWebUrl?.let { openWebTarget(activity, DeepLinkTarget.Web(it)) }
                    }

                    override fun onArrival(postcard: Postcard) {
                        Log.d(TAG, "Route launched: ${uri.path}")
                    }

                    override fun onInterrupt(postcard: Postcard) {
                        Log.w(TAG, "Route interrupted: ${uri.path}")
                    }
                })
        }

        /**
         * A repeated key keeps its first value, and a key without a value maps to "". Any
         * exception, such as the one Uri raises for opaque URIs, yields an empty map, so
         * resolution then sees no parameters.
         */
        private fun Uri.queryParameterMap(): Map<String, String> {
            return try {
                queryParameterNames.associateWith { name -> getQueryParameter(name).orEmpty() }
            } catch (_: Exception) {
                emptyMap()
            }
        }

        /**
         * Pure mapping with no side effects. It returns null only when the normalized path matches
         * none of the cases, which makes dispatch fall back to ARouter with the raw URI. Path
         * matching is case-sensitive.
         */
        fun resolveXingzheAppLink(
            rawPath: String?,
            query: Map<String, String>
        ): DeepLinkTarget? {
            // Trailing slashes are removed first, so "/team/" resolves like "/team"; a null or
            // blank path gives no target.
            val path = normalizePath(rawPath) ?: return null
            // Examples: "/team?tid=12" gives Activity(CLUB_HOME, 12), while a non-numeric tid
            // gives plain TEAM. "/routes" with any non-blank rid becomes a native route; otherwise
            // it opens the web page carrying the same query. "/h5" maps to the web path "/h5/".
            return when (path) {
                "/team" -> query.firstId("tid")
                    ?.let { DeepLinkTarget.Activity(DeepLinkActivity.CLUB_HOME, it) }
                    ?: DeepLinkTarget.Activity(DeepLinkActivity.TEAM)

                "/routes" -> query.firstValue("rid")?.let { routeId ->
                    val payload = query.plusRouteParams("rid" to routeId)
                    // The route query keeps every non-blank original parameter plus rid, and the
                    // fallback rebuilds the web URL from the unfiltered query.
                    DeepLinkTarget.Route(
                        path = "/routes/detail",
                        query = payload,
                        fallbackWebUrl = webUrl("/routes", query)
                    )
                } ?: DeepLinkTarget.Web(webUrl("/routes", query))

                "/segments" -> {
                    // Three outcomes. rid and a workout id together give the segment detail route,
                    // even when rid is not numeric. A positive numeric rid alone gives the route
                    // detail; for example, rid=5 opens the route, while rid=0 or rid=abc opens the
                    // web page.
                    val routeId = query.firstValue("rid")
                    val workoutId = workoutId(query)
                    if (routeId != null && workoutId != null) {
                        DeepLinkTarget.Route(
                            path = "/segments/detail",
                            query = query.plusRouteParams(
                                "rid" to routeId,
                                "wid" to workoutId
                            ),
                            fallbackWebUrl = webUrl("/segments", query)
                        )
                    } else if (routeId != null && routeId.toLongOrNull() ?: 0L > 0L) {
                        DeepLinkTarget.Route(
                            path = "/routes/detail",
                            query = query.plusRouteParams("rid" to routeId),
                            fallbackWebUrl = webUrl("/segments", query)
                        )
                    } else {
                        DeepLinkTarget.Web(webUrl("/segments", query))
                    }
                }

                "/login/confirm" -> {
                    // Login confirmation passes the query through, minus blank values, with no
                    // fallback, so an unregistered route only logs.
                    DeepLinkTarget.Route(
                        path = "/login/confirm",
                        query = query.cleanQuery()
                    )
                }

                "/user/profile", "/user", "/users/profile" -> {
                    // The first non-blank of uid, user_id or userId is used. The route query
                    // carries only that uid, and the fallback is the user's web profile page.
                    val userId = userId(query)
                    when {
                        userId != null -> DeepLinkTarget.Route(
                            path = "/users/profile",
                            query = mapOf("uid" to userId),
                            fallbackWebUrl = userProfileWebUrl(userId)
                        )

                        else -> DeepLinkTarget.Web(webUrl("/user/profile", query))
                    }
                }

                "/user/dashboard" -> DeepLinkTarget.Web(webUrl("/dashboard", query.uidQuery()))
                "/devices/sensors" -> DeepLinkTarget.Activity(DeepLinkActivity.SENSOR_LIST)
                "/devices/search", "/devices" -> DeepLinkTarget.Activity(DeepLinkActivity.DEVICE_LIST)
                "/event" -> activityId(query)?.toLongOrNull()
                    ?.let { DeepLinkTarget.Activity(DeepLinkActivity.EVENT_DETAIL, it) }
                    ?: DeepLinkTarget.Web(webUrl("/event", query))

                "/club/event" -> {
                    // A numeric event id wins over the club id. For example, activityId=abc&cid=9
                    // opens club 9, and only when neither is numeric does the web page open.
                    val eventId = activityId(query)
                    val clubId = query.firstValue("cid")
                    when {
                        eventId?.toLongOrNull() != null -> DeepLinkTarget.Activity(
                            DeepLinkActivity.EVENT_DETAIL,
                            eventId.toLongOrNull()
                        )

                        clubId?.toLongOrNull() != null -> DeepLinkTarget.Activity(
                            DeepLinkActivity.CLUB_HOME,
                            clubId.toLongOrNull()
                        )

                        else -> DeepLinkTarget.Web(webUrl("/club/event", query))
                    }
                }

                "/club/home" -> {
                    // The club home needs a numeric cid; anything else opens the web club page
                    // with the original query.
                    val id = query.firstId("cid")

                    id?.let {
                        DeepLinkTarget.Activity(DeepLinkActivity.CLUB_HOME, it)
                    } ?: DeepLinkTarget.Web(webUrl("/club/home", query))
                }

                "/newsv2/list" -> DeepLinkTarget.Activity(DeepLinkActivity.NEWS_LIST)
                "/topic" -> query.firstId("tid", "topic_id", "topicId", "topicid")
                    ?.let { DeepLinkTarget.Activity(DeepLinkActivity.TOPIC_DETAIL, it) }
                    ?: DeepLinkTarget.Activity(DeepLinkActivity.TOPIC_LIST)

                "/h5" -> DeepLinkTarget.Web(webUrl("/h5/", query))
                "/notification/center" -> DeepLinkTarget.Activity(DeepLinkActivity.NOTIFICATION_CENTER)
                "/notification" -> DeepLinkTarget.Web(webUrl("/notification", query))
                "/workouts/detail" -> {
                    // When neither user_id, uid nor userId is present, the user id becomes "0".
                    // For example, wid=7 alone gives route parameters wid=7 and user_id=0, and the
                    // explicit pairs override same-named keys from the query.
                    val workoutId = workoutId(query)
                    if (workoutId != null) {
                        DeepLinkTarget.Route(
                            path = "/workouts/detail",
                            query = query.plusRouteParams(
                                "wid" to workoutId,
                                "user_id" to workoutUserId(query)
                            ),
                            fallbackWebUrl = webUrl("/workouts/detail", query)
                        )
                    } else {
                        DeepLinkTarget.Web(webUrl("/workouts/detail", query))
                    }
                }

                "/workouts/indoor" -> {
                    // The fallback here is a fixed web address with the workout id inserted as it
                    // stands, without encoding.
                    val workoutId = workoutId(query)
                    if (workoutId != null) {
                        DeepLinkTarget.Route(
                            path = "/workouts/indoor",
                            query = query.plusRouteParams(
                                "wid" to workoutId,
                                "user_id" to workoutUserId(query)
                            ),
                            fallbackWebUrl = "https://www.cycling.example/h5/app/home/#/indoor/model/$workoutId"
                        )
                    } else {
                        DeepLinkTarget.Web(webUrl("/workouts/indoor", query))
                    }
                }

                "/workouts/list" -> DeepLinkTarget.Activity(DeepLinkActivity.WORKOUT_LIST)
                "/workouts/rear" -> {
                    // Unlike detail and indoor, the rear route adds no user_id parameter.
                    val workoutId = workoutId(query)
                    if (workoutId != null) {
                        DeepLinkTarget.Route(
                            path = "/workouts/rear",
                            query = query.plusRouteParams("wid" to workoutId),
                            fallbackWebUrl = "https://www.cycling.example/h5/workout/rear/$workoutId/"
                        )
                    } else {
                        DeepLinkTarget.Web(webUrl("/workouts/rear", query))
                    }
                }

                else -> null
            }
        }

        /**
         * "/" stays as it is because single-character paths are not trimmed. A path made only of
         * slashes, such as "//", becomes "", which matches no case.
         */
        private fun normalizePath(rawPath: String?): String? {
            val path = rawPath?.trim().orEmpty()
            if (path.isEmpty()) return null
            return if (path.length > 1) path.trimEnd('/') else path
        }

        /**
         * Drops null, empty and whitespace-only values, so blank parameters are never forwarded to
         * routes or web URLs.
         */
        private fun Map<String, String?>.cleanQuery(): Map<String, String> {
            return filterValues { value -> !value.isNullOrBlank() }
                .mapValues { it.value.orEmpty() }
        }

        /**
         * Builds an app-scheme URI on the app host for ARouter; appendQueryParameter encodes each
         * key and value.
         */
        private fun DeepLinkTarget.Route.toUri(): Uri {
            val builder = Uri.Builder()
                .scheme("cyclingapp")
                .authority("app.cycling.example")
                .path(path)
            query.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            return builder.build()
        }

        /**
         * Pairs on the right replace same-named keys from the query. For example, {wid=3} plus
         * ("wid" to "8") gives wid=8.
         */
        private fun Map<String, String?>.plusRouteParams(vararg values: Pair<String, String>): Map<String, String> {
            return cleanQuery() + values.toMap()
        }

        /**
         * Keys are tried in the order given, and blank values count as absent.
         */
        private fun Map<String, String>.firstValue(vararg keys: String): String? {
            return keys.firstNotNullOfOrNull { key -> this[key]?.takeIf { it.isNotBlank() } }
        }

        /**
         * Only the first non-blank key is parsed. For example, tid=x with topic_id=5 yields null,
         * not 5, because the search stops at tid.
         */
        private fun Map<String, String>.firstId(vararg keys: String): Long? {
            return firstValue(*keys)?.toLongOrNull()
        }

        /**
         * Copies user_id or userId into uid so the dashboard page always receives a uid key when
         * any user id is present; otherwise the map is returned unchanged.
         */
        private fun Map<String, String>.uidQuery(): Map<String, String> {
            val uid = userId(this) ?: return this
            return this + ("uid" to uid)
        }

        /**
         * Joins the web host, the given path and the encoded non-blank parameters.
         */
        private fun webUrl(path: String, query: Map<String, String>): String {
            return "$WEB_HOST_XINGZHE$path${query.cleanQuery().queryString()}"
        }

        /**
         * An empty map gives "", so no stray "?" is appended. Otherwise pairs are joined with "&"
         * in the map's iteration order.
         */
        private fun Map<String, String>.queryString(): String {
            if (isEmpty()) return ""
            val body = entries.joinToString(separator = "&") { (key, value) ->
                "${encode(key)}=${encode(value)}"
            }
            return "?$body"
        }

        /**
         * Form encoding, which turns spaces into "+"; it suits query strings but not path
         * segments.
         */
        private fun encode(value: String): String {
            return URLEncoder.encode(value, Charsets.UTF_8.name())
        }

        /**
         * Converts the form-encoded "+" for spaces into "%20" for use in a path. A literal plus
         * was already encoded as "%2B", so only spaces change; for example, "a b" becomes "a%20b".
         */
        private fun encodePath(value: String): String {
            return encode(value).replace("+", "%20")
        }

        /**
         * Priority order for user ids: uid, then user_id, then userId.
         */
        private fun userId(query: Map<String, String>): String? {
            return query.firstValue("uid", "user_id", "userId")
        }

        private fun topicId(query: Map<String, String>): String? {
            return query.firstValue("tid", "topic_id", "topicId", "topicid")
        }

        /**
         * The event id may arrive under any of six spellings; the first non-blank one in this
         * order is used.
         */
        private fun activityId(query: Map<String, String>): String? {
            return query.firstValue(
                "activityID",
                "activityId",
                "activityid",
                "eid",
                "event_id",
                "eventId"
            )
        }

        /**
         * Priority order for workout ids: wid, then workoutId, then workout_id.
         */
        private fun workoutId(query: Map<String, String>): String? {
            return query.firstValue("wid", "workoutId", "workout_id")
        }

        /**
         * Tries user_id before uid, the reverse of userId(); it never returns null, using "0" when
         * no key is present.
         */
        private fun workoutUserId(query: Map<String, String>): String {
            return query.firstValue("user_id", "uid", "userId") ?: "0"
        }

        /**
         * The id is path-encoded, so only digit ids produce URLs that isUserProfileUrl accepts.
         */
        private fun userProfileWebUrl(userId: String): String {
            return "https://www.cycling.example/users/${encodePath(userId)}/home"
        }

        private fun isXingzheWebHost(host: String?): Boolean {
            host ?: return false
            val appHost = Uri.parse(WEB_HOST_XINGZHE).host ?: return false
            val domain = appHost.lowercase().removePrefix("www.")
            val candidate = host.lowercase()
            return candidate == domain || candidate.endsWith(".$domain")
        }

        /**
         * Exact, case-sensitive host comparison. The second host counts only together with its one
         * exact path.
         */
        internal fun isNativeHttpRoute(host: String?, path: String?): Boolean {
            return host == "x.cycling.example" || (host == "x.devices.example" && path == "/1key/d")
        }

        /**
         * 判断URL是否是用户信息,
         * @param url user home page url
         */
        fun isUserProfileUrl(url: String): Boolean {
            // Must match the whole string: https, the www host, a digits-only id and nothing after
            // "home". A trailing slash or any query string makes it fail.
            val patten = "^https://www\\.cycling\\.example/users/(\\d+)/home$"
            return Pattern.matches(patten, url)
        }

        /**
         * @param url user home page url
         * @return user id, null - 匹配失败
         */
        fun getUid(url: String) : String? {
            // Uses the same pattern as isUserProfileUrl; group 1 is the digit run, so a returned
            // uid is always digits only.
            val p = "^https://www\\.cycling\\.example/users/(\\d+)/home$"
            val pattern: Pattern = Pattern.compile(p)
            val matcher: Matcher = pattern.matcher(url)
            return if (matcher.matches()) matcher.group(1) else null
        }

        /**
         * 处理App外部的Deep Link
         */
        data class DeepLinkData(val scheme: String) {
            var host: String? = null
            var query: String? = null
            var rawUri: Uri? = null
        }
    }

    /**
     * Native screens an app link can open; each constant needs a branch in openDeepLinkActivity.
     */
    enum class DeepLinkActivity {
        DEVICE_LIST,
        SENSOR_LIST,
        WORKOUT_LIST,
        TEAM,
        NOTIFICATION_CENTER,
        CLUB_HOME,
        EVENT_DETAIL,
        NEWS_LIST,
        TOPIC_LIST,
        TOPIC_DETAIL
    }

    /**
     * What a resolved app link opens: a native route, a web page or a fixed native screen.
     */
    sealed class DeepLinkTarget {
        /**
         * The path and query are turned into an app-scheme URI for ARouter, and fallbackWebUrl is
         * opened only if that route is lost.
         */
        data class Route(
            val path: String,
            val query: Map<String, String> = emptyMap(),
            val fallbackWebUrl: String? = null
        ) : DeepLinkTarget()

        /**
         * The meaning of id depends on activity: a club id for CLUB_HOME, an event id for
         * EVENT_DETAIL and a topic id for TOPIC_DETAIL. Other screens ignore it.
         */
        data class Activity(
            val activity: DeepLinkActivity,
            val id: Long? = null
        ) : DeepLinkTarget()

        /**
         * Opened as-is in GenericJSActivity.
         */
        data class Web(val url: String) : DeepLinkTarget()
    }
}
