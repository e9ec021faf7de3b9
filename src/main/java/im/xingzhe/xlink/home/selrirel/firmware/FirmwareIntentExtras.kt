package im.xingzhe.xlink.home.selrirel.firmware

/** Intent extra key carrying the XLink device address. */
const val EXTRA_XLINK_FIRMWARE_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS"

/** Removes NUL characters and trims surrounding whitespace. */
internal fun String.cleanText(): String {
    // NULs are removed first since trim() keeps them.
    return replace("\u0000", "").trim()
}
