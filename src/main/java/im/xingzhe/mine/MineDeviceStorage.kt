/*
 * Turns an available and total pair into a remaining percentage and an hour estimate through
 * StorageFormatter. It returns null for a missing pair, a non-positive total or a negative
 * available value.
 */
package im.xingzhe.mine

import device.panel.StorageFormatter

data class MineDeviceStorage(
    val availablePercent: Int,
    val estimatedHours: Int?
) {
    companion object {
        fun from(pair: Pair<Long, Long>?): MineDeviceStorage? {
            val (available, total) = pair ?: return null
            if (total <= 0L || available < 0L) return null
            val hours = StorageFormatter.remainingHours(available)
            return MineDeviceStorage(
                availablePercent = StorageFormatter.percentRemain(available, total).toInt(),
                estimatedHours = if (hours < 1000) hours.toInt() else null
            )
        }
    }
}
