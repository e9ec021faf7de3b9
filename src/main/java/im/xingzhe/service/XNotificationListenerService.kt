/*
 * Passes posted notifications to the base listener and to the ANCS lifecycle coordinator, which is
 * also told when the listener connects or disconnects. A notification from WeChat, QQ or this app
 * is also mapped to a display channel, and that channel's type is sent to the device. No state is
 * shared between calls.
 */
package im.xingzhe.service

import android.app.Notification
import android.service.notification.StatusBarNotification
import android.util.Log
import co.lorvodex.xlink.core.model.data.ancs.XLinkNotificationListenerService
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator
import im.xingzhe.util.DisplayNotificationUtil
import im.xingzhe.xlink.device.ancs.XLinkAncsLifecycleCoordinator

open class XNotificationListenerService : XLinkNotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        XLinkAncsLifecycleCoordinator.onNotificationListenerConnected()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        XLinkAncsLifecycleCoordinator.onNotificationListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        // The coordinator hears about the package before the base class handles the notification.
        // A null notification skips this call, but super still runs.
        sbn?.let { XLinkAncsLifecycleCoordinator.onNotificationPosted(it.packageName) }
        super.onNotificationPosted(sbn)
        val statusBarNotification = sbn ?: return
        // Notifications from any other package return here without being forwarded.
        val channel = legacyXlensChannel(statusBarNotification) ?: return
        DisplayNotificationUtil.sendNotificaitonDataToDevice(channel.type)
        Log.d(TAG, "forwarded XLens channel=${channel.type} package=${statusBarNotification.packageName}")
    }

    private fun legacyXlensChannel(sbn: StatusBarNotification): NotificationChannelIndicator.ChannelTypeDef? =
        when (sbn.packageName) {
            WECHAT_PACKAGE -> NotificationChannelIndicator.ChannelTypeDef.ChannelWechat
            QQ_PACKAGE -> NotificationChannelIndicator.ChannelTypeDef.ChannelQQ
            // Here packageName is the service's own Context package, so this branch matches
            // notifications this app posts itself.
            packageName -> testNotificationChannel(sbn)
            else -> null
        }

    // Notifications posted by this app itself are mapped to a channel by their title.
    private fun testNotificationChannel(sbn: StatusBarNotification): NotificationChannelIndicator.ChannelTypeDef? {
        // A missing title becomes "", which matches no check and yields null. The checks run in
        // order, so a title such as "QQ WX" maps to ChannelQQ.
        val title = sbn.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
        return when {
            title.contains("QQ") -> NotificationChannelIndicator.ChannelTypeDef.ChannelQQ
            title.contains("WX") -> NotificationChannelIndicator.ChannelTypeDef.ChannelWechat
            title.contains("MSG") -> NotificationChannelIndicator.ChannelTypeDef.ChannelMessage
            else -> null
        }
    }

    companion object {
        private const val TAG = "XNotificationListener"
        private const val WECHAT_PACKAGE = "com.tencent.mm"
        private const val QQ_PACKAGE = "com.tencent.mobileqq"
    }
}
