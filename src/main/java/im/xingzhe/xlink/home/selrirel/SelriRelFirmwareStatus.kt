package im.xingzhe.xlink.home.selrirel

/** Current firmware version and whether an update is available. */
internal data class SelriRelFirmwareStatus(
    val currentFirmwareVersion: String = "",
    val hasUpdate: Boolean = false,
)
