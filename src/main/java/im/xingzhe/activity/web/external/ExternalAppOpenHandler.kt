/*
 * Asks for confirmation before leaving the WebView for a link whose scheme must be handled by
 * another app. handleUrl checks the scheme with ExternalSchemeMatcher and resolves the target
 * activity through AppLauncher. A link that resolves to this app is opened at once; any other link
 * gets a bottom dialog naming the target app. showingUrls holds each URL whose dialog is pending,
 * and both dialog callbacks release it. AndroidAppLauncher builds the same intent for both resolve
 * and open, parsing intent: URIs as well as plain schemes.
 */
package im.xingzhe.activity.web.external

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import im.xingzhe.util.DialogXUtils

class ExternalAppOpenHandler @JvmOverloads constructor(
    private val activity: Activity,
    private val appLauncher: AppLauncher = AndroidAppLauncher(activity)
) {
    /**
     * Either field may be null when the resolved info lacks it.
     */
    data class AppTarget(
        val packageName: String?,
        val displayName: String?
    )

    /**
     * Keyed by the exact trimmed URL and cleared after every answer, so the same link can prompt
     * again later.
     */
    private val showingUrls = mutableSetOf<String>()

    private fun isActivityAvailable(): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Returns true for every external-scheme URL, even when the activity is closing, so the
     * WebView never loads it. Returns false only for null, blank, scheme-less or WebView-loadable
     * URLs.
     */
    fun handleUrl(url: String?): Boolean {
        ExternalSchemeMatcher.match(url) ?: return false
        val originalUrl = url?.trim().orEmpty()
        if (!isActivityAvailable()) {
            return true
        }

        val target = appLauncher.resolve(originalUrl)
        // A null target has a null package, which never equals this app's package, so unresolved
        // links fall through to the dialog. In that case open returns false and a toast is shown.
        if (target?.packageName == activity.packageName) {
            // Links that resolve to this app are opened directly without a confirmation dialog.
            appLauncher.open(originalUrl)
            return true
        }

        // add returns false when the URL is already pending, so an identical link arriving while
        // the dialog is open gets no second dialog.
        if (!showingUrls.add(originalUrl)) {
            return true
        }

        activity.runOnUiThread {
            // The activity may finish between posting and running, so the URL is released here and
            // cannot stay stuck in the set.
            if (!isActivityAvailable()) {
                showingUrls -= originalUrl
                return@runOnUiThread
            }

            val appDisplayName = target?.displayName
                ?.takeIf { it.isNotBlank() }
                ?: "第三方应用"

            DialogXUtils.showBottomConfirmDialog(
                "是否打开$appDisplayName？",
                "即将离开示例应用并前往$appDisplayName",
                {
                    showingUrls -= originalUrl

                    val opened = appLauncher.open(originalUrl)
                    if (!opened) {
                        Toast.makeText(activity, "未能打开$appDisplayName", Toast.LENGTH_SHORT).show()
                    }
                    false
                },
                {
                    showingUrls -= originalUrl
                    false
                },
                "继续打开",
                "留在示例应用",
                activity,
                false
            )
        }
        return true
    }

    interface AppLauncher {
        fun resolve(url: String): AppTarget?
        fun open(url: String): Boolean
    }

    private class AndroidAppLauncher(
        private val activity: Activity
    ) : AppLauncher {
        override fun resolve(url: String): AppTarget? {
            val appManager = activity.packageManager
            val intent = buildIntent(url) ?: return null
            // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
            // startActivity can launch implicitly.
            val resolved = appManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) ?: return null
            return AppTarget(
                packageName = resolved.activityInfo?.packageName,
                displayName = resolved.loadLabel(appManager)?.toString()
            )
        }

        override fun open(url: String): Boolean {
            // open rebuilds the intent from the URL and does not reuse the one built in resolve.
            val intent = buildIntent(url) ?: return false

            return try {
                activity.startActivity(intent)
                true
            } catch (_: ActivityNotFoundException) {
                false
            } catch (_: SecurityException) {
                false
            }
        }

        private fun buildIntent(url: String): Intent? {
            return try {
                // The prefix check ignores case, so an upper-case intent: URI is also parsed as an
                // intent URI.
                val intent = if (url.startsWith("intent:", ignoreCase = true)) {
                    // Drop explicit targets so only browsable activities can be reached.
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                        component = null
                        selector = null
                    }
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }

                // BROWSABLE is added on both branches, so only activities that declare they can be
                // opened from a link can be reached.
                intent.apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
            } catch (_: Exception) {
                null
            }
        }
    }
}
