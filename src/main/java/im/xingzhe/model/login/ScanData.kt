/*
 * Holds the details of a login scan as mutable, nullable fields, each defaulting to null so any
 * subset can be filled.
 */
package im.xingzhe.model.login

/**
 * Numeric fields are Int here, so an expires_in that needs Long cannot be stored in this class.
 */
data class ScanData(
    var client_ip : String? = null,
    var device_manufacturer : String? = null,
    var device_model : String? = null,
    var device_sn : String? = null,
    var device_type : Int? = null,
    var expires_in : Int? = null,
    var name : String? = null,
    var name_cn : String? = null,
    var scene_type : Int? = null,
    var ua : String? = null,
    var username : String? = null
)
