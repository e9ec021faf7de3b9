/*
 * Holds the schemes, hosts and path strings used for deep links, and builds app-scheme URIs from
 * them. The two getDeepLinkURI overloads join the app scheme and host with a path, and the second
 * also adds query pairs. isUriMatching turns a path template into an anchored regular expression
 * and tests a URI's path against it.
 */
package im.xingzhe.activity.deeplink

import android.net.Uri
import kotlin.text.Regex

/**
 * Deep Link Path 常量定义
 */
class DeepLinkPathConstants {

    companion object {
        const val SCHEME_CONTENT = "content"
        const val SCHEME_FILE = "file"
        const val SCHEME_APP_XINGZHE = "rideapp"
        const val SCHEME_HTTP = "http"
        const val SCHEME_HTTPS = "https"
        const val HOST_XINGZHE = "app.rideapp.example"
        const val HOST_XINGZHE_XLINK = "x.rideapp.example"
        const val HOST_XINGZHE_RESPONSE = "response.rideapp.example"

        const val FILE_SUFFIX_GPX = ".gpx"

        // 线路详情 /routes/detail
        const val DEEP_LINK_PATH_LORDEVIO_DETAIL = "/routes/detail"
        // 骑行记录详情 /workouts/detail
        const val DEEP_LINK_PATH_WORKOUT_DETAIL = "/workouts/detail"
        // 骑行记录详情 /workouts/indoor
        const val DEEP_LINK_PATH_WORKOUT_DETAIL_INDOOR = "/workouts/indoor"
        // 用户详情 /users/profile
        const val DEEP_LINK_PATH_USER_PROFILE = "/users/profile"
        // 确认扫码登录 /login/confirm
        const val DEEP_LINK_PATH_CONFIRM_SCAN_LOGIN = "/login/confirm"
        // 一键通过 /1key/d
        const val DEEP_LINK_PATH_ONE_CODE_PASS = "/1key/d"
        // 骑行后处理 /workouts/rear
        const val DEEP_LINK_PATH_REAR = "/workouts/rear"
        // GPX 导入 /route/gpx/import
        const val DEEP_LINK_PATH_GPX_IMPORT = "/route/gpx/import"
        // 打开H5页面 /web/fromlaunch
        const val DEEP_LINK_PATH_WEB = "/web/fromlaunch"
        // 路段详情 /segments/detail
        const val DEEP_LINK_PATH_SEGMENT_DETAIL = "/segments/detail"

        // 打开H5页面 rideapp://app.rideapp.example/web/fromlaunch
        const val DEEP_LINK_PATH_LAUNCH_URL = "rideapp://app.rideapp.example/web/fromlaunch"

        const val DEFAULT_GROUP = "xingzheGroup"

        fun getDeepLinkURI(path: String): Uri {
            return Uri.Builder()
                .scheme(SCHEME_APP_XINGZHE)
                .authority(HOST_XINGZHE)
                .path(path)
                .build()
        }

        /**
         * Query strings are read as alternating key and value, so ("id", "7") adds id=7; fewer
         * than two strings add no query.
         */
        fun getDeepLinkURI(path: String, vararg query: String): Uri {
            val builder = Uri.Builder()
                .scheme(SCHEME_APP_XINGZHE)
                .authority(HOST_XINGZHE)
                .path(path)

            if (query.size > 1) {
                for (i in 0 until query.size step 2) {
                    builder.appendQueryParameter(query[i], query[i + 1])
                }
            }
            return builder.build()
        }

        /**
         * 判断 uri 的 path 是否符合规则
         * 例：/workouts/indoor 中 indoor 拖为规则变量 [workoutId] ，则
         *      /workouts/indoor 与 /workouts/[workoutId] 符合规则
         */
        fun isUriMatching(rexgeStr: String, replaceStr: String, uri: Uri): Boolean {
            val path = uri.path
            // The placeholder becomes a one-segment pattern and slashes are escaped. Example:
            // "/workouts/[workoutId]" with "[workoutId]" becomes \/workouts\/[^\/]+. Other
            // characters in the template are read as regular-expression syntax.
            val regexPattern =
                rexgeStr.replace(replaceStr, "[^/]+")
                    .replace("/", "\\/")
            // Anchoring at both ends means "/workouts/indoor" matches but "/workouts/indoor/x"
            // does not.
            val regex = Regex("^$regexPattern\$")
            // A URI with no path never matches.
            return path != null && regex.matches(path)
        }
    }
}
