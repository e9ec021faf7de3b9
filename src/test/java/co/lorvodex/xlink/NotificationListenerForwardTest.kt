package co.lorvodex.xlink

import android.app.Notification
import ancs2.AncsManager
import androidx.startup.AppInitializer
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationData
import co.lorvodex.xlink.core.startup.XLinkInitializer
import im.xingzhe.service.XNotificationListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationListenerService

/**
 * The phone's notifications reach the ANCS store (what a bike computer reads) through the app's notification
 * listener: a chat message is forwarded with its title and text, a progress notification is filtered out, and a
 * removed notification is withdrawn.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationListenerForwardTest {

    private fun notification(category: String, title: String, text: String) =
        Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
            .setCategory(category).setContentTitle(title).setContentText(text).build()

    /** The stored notifications of a package, once the listener's worker has handled what came before. */
    private fun stored(packageName: String, expected: Int): List<AncsNotificationData> {
        val store = AncsManager.instance.value.notificationStore
        var found = emptyList<AncsNotificationData>()
        for (i in 0 until 100) {
            found = store.getPreExistingEvents().mapNotNull { store.getNotification(it.notificationUid) }
                .filter { it.appIdentifier == packageName }
            if (found.size == expected) break
            Thread.sleep(20)
        }
        return found
    }

    @Test
    fun forwardsChatFiltersProgressWithdrawsRemoved() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(XLinkInitializer::class.java)
        val listener = Robolectric.buildService(XNotificationListenerService::class.java).create().get()
        val shadow = Shadow.extract<ShadowNotificationListenerService>(listener)
        shadow.addActiveNotification("com.download", 2, notification(Notification.CATEGORY_PROGRESS, "Map", "42%"))
        shadow.addActiveNotification("com.chat", 1, notification(Notification.CATEGORY_MESSAGE, "Anna", "Ride at seven?"))
        val (progress, chat) = listener.activeNotifications.sortedBy { it.id }.let { it[1] to it[0] }

        listener.onNotificationPosted(progress)
        listener.onNotificationPosted(chat)
        val forwarded = stored("com.chat", 1).single()
        assertEquals("Anna" to "Ride at seven?", forwarded.title to forwarded.message)
        assertEquals(0, stored("com.download", 0).size)

        listener.onNotificationRemoved(chat)
        assertNull(stored("com.chat", 0).firstOrNull())
    }
}
