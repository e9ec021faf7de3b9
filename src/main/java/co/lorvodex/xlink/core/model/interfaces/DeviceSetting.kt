/*
 * Bundles a device model, Settings, User, version and updated_at value; every field is a nullable
 * var.
 */
package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.Settings
import co.lorvodex.xlink.core.model.data.User

data class DeviceSetting(
    var device_model: String?,
    var settings: Settings?,
    var sn:String?,
    var updated_at:Long?,
    var user:User?,
    var version:String?
)
