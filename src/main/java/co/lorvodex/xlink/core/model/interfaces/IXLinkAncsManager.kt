/*
 * Declares the contract for an ANCS notification manager. It exposes running and
 * listener-connection state as StateFlows and holds a replaceable notification filter. Callers can
 * post, remove, clear or replace notification snapshots and start or stop the manager.
 */
package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationSnapshot
import co.lorvodex.xlink.core.model.data.ancs.XLinkNotificationListenerService
import kotlinx.coroutines.flow.StateFlow

interface IXLinkAncsManager {
	val runningStateFlow: StateFlow<Boolean>
	val notificationListenerConnectedStateFlow: StateFlow<Boolean>
	val notificationFilter: IXLinkAncsNotificationFilter
	fun setNotificationFilter(filter: IXLinkAncsNotificationFilter?)
	fun postNotification(notification: AncsNotificationSnapshot)
	fun removeNotification(key: String)
	fun clearNotifications()
	fun replaceActiveNotifications(notifications: List<AncsNotificationSnapshot>)
	/**
	 * When called without an argument, this targets XLinkNotificationListenerService itself; what
	 * the Boolean result means is left to implementations.
	 */
	fun requestNotificationListenerRebind(
		serviceClass: Class<out XLinkNotificationListenerService> =
			XLinkNotificationListenerService::class.java,
	): Boolean
	fun start(): Boolean
	fun stop()
}
