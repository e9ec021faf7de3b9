package im.xingzhe.xlink.home.selrirel

/** Snapshot of the device information used for a firmware request. */
internal data class SelriRelFirmwareRequestInfo(
    val model: String,
    val serialNumber: String,
    val manufacturer: String,
    val currentFirmwareVersion: String,
    val hardwareVersion: String,
)
