/*
 * Decides whether a URL uses a scheme that the WebView should hand to another app. match returns
 * the lower-cased scheme for such URLs, and null for blank input, text without a scheme, or a
 * scheme listed in webViewSchemes.
 */
package im.xingzhe.activity.web.external

import java.util.Locale

object ExternalSchemeMatcher {
    private val schemePattern = Regex("^([a-zA-Z][a-zA-Z0-9+.-]*):")
    /**
     * Schemes are compared after lower-casing, so "HTTPS:" and "JavaScript:" both count as WebView
     * schemes.
     */
    private val webViewSchemes = setOf(
        "http",
        "https",
        "about",
        "data",
        "javascript",
        "file",
        "content",
        "blob",
        "jsbridge"
    )

    @JvmStatic
    fun match(url: String?): String? {
        val trimmedUrl = url?.trim().orEmpty()
        if (trimmedUrl.isEmpty()) {
            return null
        }

        val scheme = schemePattern
            .find(trimmedUrl)
            ?.groupValues
            ?.getOrNull(1)
            ?.lowercase(Locale.US)
            ?: return null

        return scheme.takeUnless { it in webViewSchemes }
    }
}
