/*
 * Holds scan details as read-only nullable fields that must all be passed.
 */
package im.xingzhe.model.login

data class ScanResult(
    val username : String?,
    val device_sn : String?,
    val device_model : String?,
    val device_type : Int?,
    val expires_in : Long?,
    val client_ip : String?,
    val ua : String?,
    val scene_type : Int?
)
