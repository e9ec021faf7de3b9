/*
 * Intercepts WebView navigations to recognised shopping-site links and asks, through a bottom
 * dialog, whether to open the platform's app instead. handleUrl normalises the URL and picks the
 * platform with EcommerceUrlMatcher, records the platform in both sets, then posts the dialog to
 * the UI thread. The confirm callback hands the https URL to AppLauncher, which by default fires a
 * package-restricted VIEW intent. With loadFallbackOnPrompt set, the current load is stopped and
 * the https URL is loaded in the WebView if the user declines or the launch fails.
 */
package im.xingzhe.activity.web.ecommerce

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import im.xingzhe.util.DialogXUtils

class EcommerceAppOpenHandler @JvmOverloads constructor(
    private val activity: Activity,
    private val appLauncher: AppLauncher = AndroidAppLauncher(activity)
) {
    /**
     * Platforms prompted once. This set is never cleared, so later links of that platform return
     * false and load normally in the WebView.
     */
    private val promptedPlatforms = mutableSetOf<EcommercePlatform>()
    /**
     * Platforms whose dialog is still open. Both dialog callbacks remove the platform, so while
     * the dialog is open, repeated links return true and are swallowed.
     */
    private val showingPlatforms = mutableSetOf<EcommercePlatform>()

    /**
     * True means the navigation was taken over, either because a dialog is shown or one is already
     * showing. False lets the WebView load the URL itself.
     */
    @JvmOverloads
    fun handleUrl(
        view: WebView?,
        url: String?,
        loadFallbackOnPrompt: Boolean = false
    ): Boolean {
        val fallbackUrl = EcommerceUrlMatcher.toHttpUrl(url) ?: return false
        val platform = EcommerceUrlMatcher.matchHttpLike(url) ?: return false

        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }

        // This check must run before the prompted check, because a platform with an open dialog is
        // in both sets.
        if (platform in showingPlatforms) {
            return true
        }

        if (platform in promptedPlatforms) {
            return false
        }

        // Both sets are marked before the dialog is posted, so a second call made before
        // runOnUiThread runs already sees the platform as showing.
        promptedPlatforms += platform
        showingPlatforms += platform
        if (loadFallbackOnPrompt) {
            view?.stopLoading()
        }

        activity.runOnUiThread {
            DialogXUtils.showBottomConfirmDialog(
                "是否打开${platform.displayName}？",
                "检测到${platform.displayName}链接，建议跳转到${platform.displayName}中打开",
                {
                    showingPlatforms -= platform

                    // The normalised URL is passed rather than the raw one, so scheme-less input
                    // still forms a valid URI for the intent.
                    val opened = appLauncher.open(platform, fallbackUrl)
                    if (!opened) {
                        Toast.makeText(
                            activity,
                            "未能打开${platform.displayName}，已继续在示例应用内浏览",
                            Toast.LENGTH_SHORT
                        ).show()
                        if (loadFallbackOnPrompt) {
                            view?.loadUrl(fallbackUrl)
                        }
                    }
                    false
                },
                {
                    showingPlatforms -= platform
                    if (loadFallbackOnPrompt) {
                        view?.loadUrl(fallbackUrl)
                    }
                    false
                },
                "打开${platform.displayName}",
                "留在示例应用",
                activity,
                false
            )
        }
        return true
    }

    interface AppLauncher {
        fun open(platform: EcommercePlatform, url: String): Boolean
    }

    private class AndroidAppLauncher(
        private val activity: Activity
    ) : AppLauncher {
        override fun open(platform: EcommercePlatform, url: String): Boolean {
            // setPackage limits the VIEW intent to the platform's app, so a browser cannot take
            // it. BROWSABLE limits it to activities that accept links.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                setPackage(platform.packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // A missing app or a refused launch returns false, which leads to the toast and the
            // fallback load.
            return try {
                activity.startActivity(intent)
                true
            } catch (_: ActivityNotFoundException) {
                false
            } catch (_: SecurityException) {
                false
            }
        }
    }
}
