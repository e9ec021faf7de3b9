/*
 * Tracks addresses whose bond removal failed; addOne appends without checking for duplicates, and
 * removeOne drops only the first matching entry.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

data class FailedRemoveBondDevices(
    var devices:MutableList<RemoveFailedDevices> = mutableListOf(),
) {
    fun addOne(address:String) {
        devices.add(RemoveFailedDevices(address))
    }

    fun removeOne(address:String) {
        val removeFailedDevices = devices.find { it.address == address }
        if (removeFailedDevices != null ) {
            devices.remove(removeFailedDevices)
        }
    }
}
