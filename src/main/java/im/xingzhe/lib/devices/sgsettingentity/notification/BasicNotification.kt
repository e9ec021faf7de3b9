/*
 * Holds an app string and a nullable Boolean state, both reassignable.
 */
package im.xingzhe.lib.devices.sgsettingentity.notification

data class BasicNotification(
    var app: String?,
    var state: Boolean?
)
