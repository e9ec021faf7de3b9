/*
 * Declares a contract for timed automatic device connection that can be stopped on demand.
 */
package co.lorvodex.xlink.core.model.interfaces

interface IXLinkDeviceAutoConnector {

	val isAutoConnecting: Boolean

	fun startAutoConnect(timeout: Long = 40_000)
	fun stopAutoConnect()
}
