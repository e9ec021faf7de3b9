/*
 * Checks whether the system's enabled notification listener setting contains this app's listener
 * service. It also exposes that setting's URI so callers can watch it. The context overload reads
 * the setting and hands the string to the overload that parses it.
 */
package im.xingzhe.xlink.device.ancs

import android.content.Context
import android.net.Uri
import android.provider.Settings

object XLinkAncsNotificationAccess {
    private const val ENABLED_LISTENERS_KEY = "enabled_notification_listeners"
    const val NOTIFICATION_LISTENER_SERVICE = "im.xingzhe.service.XNotificationListenerService"

    fun isGranted(context: Context): Boolean {
        return isGranted(
            enabledListeners = Settings.Secure.getString(
                context.contentResolver,
                ENABLED_LISTENERS_KEY,
            ),
            packageName = context.packageName,
        )
    }

    fun settingsUri(): Uri {
        return Settings.Secure.getUriFor(ENABLED_LISTENERS_KEY)
    }

    /**
     * Splits the colon-separated list and tests each trimmed package/class entry. Null or blank
     * input returns false without parsing.
     */
    fun isGranted(enabledListeners: String?, packageName: String): Boolean {
        if (enabledListeners.isNullOrBlank() || packageName.isBlank()) {
            return false
        }
        return enabledListeners.split(':').any { entry ->
            val componentText = entry.trim()
            val separatorIndex = componentText.indexOf('/')
            // If the slash is missing, comes first or comes last, there is no package or no class,
            // so the entry is skipped.
            if (separatorIndex <= 0 || separatorIndex == componentText.lastIndex) {
                return@any false
            }
            val listenerPackageName = componentText.substring(0, separatorIndex)
            // A relative class name gets the package as a prefix. For example,
            // "im.xingzhe/.service.XNotificationListenerService" becomes the full service name and
            // matches.
            val listenerClassName = componentText.substring(separatorIndex + 1).let { raw ->
                if (raw.startsWith('.')) {
                    listenerPackageName + raw
                } else {
                    raw
                }
            }
            listenerPackageName == packageName && listenerClassName == NOTIFICATION_LISTENER_SERVICE
        }
    }
}
