/*
 * Bundles scene type, device type and device identity fields, each with a default value.
 */
package im.xingzhe.model.login

data class RequestQrParam(
    val scene_type : Int = 3,//场景类型
    val device_type : Int = 2,//设备类型
    val device_model : String = "",
    val device_sn : String = "",
    val device_manufacturer : String = "",
)
