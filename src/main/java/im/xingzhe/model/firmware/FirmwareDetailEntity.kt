package im.xingzhe.model.firmware

import java.io.Serializable

/**
 * 固件更新实体类
 *
 * @param current_firmware_version 当前固件版本
 * @param hardware_version 硬件版本
 * @param latest_firmware_description 最新固件描述
 * @param latest_firmware_url 固件下载链接
 * @param latest_firmware_version 最新固件版本
 * @param model 型号
 * @param need_update 是否更新
 * @param prerelease 是否预发布
 */
data class FirmwareDetailEntity(
    val current_firmware_version: String,
    val dfu: String,
    val hardware_version: String,
    val latest_firmware_description: String,
    val latest_firmware_url: String,
    val latest_firmware_version: String,
    val model: String,
    val need_update: Boolean,
    val sn: String,
    var deviceInfoString: String = "",
    var firmwareLocalPath: String = "",
    var prerelease: Boolean
) : Serializable
