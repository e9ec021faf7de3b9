/*
 * Moves firmware data between screens through Intent extras and computes the address one above a
 * Bluetooth address. Features travel as enum names, and names that match no constant are dropped
 * when read back.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import android.content.Intent
import android.os.Build
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.xlink.device.ability.XLinkFeature
import java.util.Locale

const val EXTRA_XLINK_FIRMWARE_DETAIL = "im.xingzhe.xlink.home.selrirel.firmware.EXTRA_FIRMWARE_DETAIL"

const val EXTRA_XLINK_FIRMWARE_FEATURES = "im.xingzhe.xlink.home.selrirel.firmware.EXTRA_FIRMWARE_FEATURES"

fun Intent.getXLinkFirmwareDetailExtra(): FirmwareDetailEntity? {
    // On API 33 and above the typed getter is used; older versions cast instead and get null on a
    // type mismatch.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(EXTRA_XLINK_FIRMWARE_DETAIL, FirmwareDetailEntity::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(EXTRA_XLINK_FIRMWARE_DETAIL) as? FirmwareDetailEntity
    }
}

fun Intent.getXLinkFirmwareFeaturesExtra(): Set<XLinkFeature> {
    return getStringArrayListExtra(EXTRA_XLINK_FIRMWARE_FEATURES)
        .orEmpty()
        .mapNotNull { name -> runCatching { XLinkFeature.valueOf(name) }.getOrNull() }
        .toSet()
}

fun Intent.putXLinkFirmwareFeaturesExtra(features: Set<XLinkFeature>) {
    putStringArrayListExtra(EXTRA_XLINK_FIRMWARE_FEATURES, ArrayList(features.map { it.name }))
}

fun nextBleAddress(address: String): String {
    val hex = address.split(":").joinToString("")
    // Returns the input unchanged unless removing the colons leaves exactly 12 hex digits.
    if (hex.length != 12 || hex.any { it.digitToIntOrNull(16) == null }) return address
    // The 48-bit mask wraps FF:FF:FF:FF:FF:FF to all zeros; for example, 00:11:22:33:44:FF becomes
    // 00:11:22:33:45:00 after padding and regrouping.
    val next = (hex.toLong(16) + 1L) and 0xFFFF_FFFF_FFFFL
    return next.toString(16).uppercase(Locale.US).padStart(12, '0').chunked(2).joinToString(":")
}
