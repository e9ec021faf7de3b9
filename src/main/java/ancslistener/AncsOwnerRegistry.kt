package ancslistener

import android.service.notification.NotificationListenerService
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The notification listener that is connected now, and how to make it send its active
 * notifications again (AncsManager runs that after the notification filter changes). Owner and
 * refresh action change together under [lock].
 */
object AncsOwnerRegistry {
    val connected = MutableStateFlow(false)

    val lock = Any()

    var owner: NotificationListenerService? = null

    var refreshAction: (() -> Unit)? = null

    /** Forgets the service if it is still the owner; a newer owner stays. */
    fun clearOwner(service: NotificationListenerService) {
        synchronized(lock) {
            if (owner === service) {
                owner = null
                refreshAction = null
            }
        }
    }
}
