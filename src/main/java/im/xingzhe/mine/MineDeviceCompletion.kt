/*
 * Adds a short-lived completion flag to a device list after a sync finishes. Each update call
 * takes the full current list, forgets addresses absent from it, compares every device with the
 * copy stored from the previous call, and returns copies whose completed and busy reflect a
 * deadline that has not yet passed.
 */
package im.xingzhe.mine

/**
 * 设备同步结束后，在一段时间内继续保持完成标记。
 *
 * 上一轮处于同步中、本轮已连接且不再同步时，若进度已满或 lastSync 更新，则记录截止时间；
 * 断开、运动或重新同步时清除截止时间。
 */
internal class MineDeviceCompletion {
    private val devicesByAddress = mutableMapOf<String, MineDevice>()
    private val syncDeadlines = mutableMapOf<String, Long>()

    fun update(items: List<MineDevice>, now: Long): List<MineDevice> {
        // Keys are uppercased so the same address written in different letter case shares one
        // entry.
        val addresses = items.mapTo(mutableSetOf()) { it.address.uppercase() }
        devicesByAddress.keys.retainAll(addresses)
        syncDeadlines.keys.retainAll(addresses)

        return items.map { device ->
            val key = device.address.uppercase()
            val previous = devicesByAddress.put(key, device)
            if (!device.connected || device.motion || device.syncing) {
                syncDeadlines.remove(key)
            } else if (previous?.syncing == true) {
                val finished = previous.progress.orZero() >= 100 ||
                    device.lastSync.orZero() > previous.lastSync.orZero()
                if (finished) syncDeadlines[key] = now + TRANSFER_FINALIZATION_MS
            }
            // Without a deadline orZero gives 0, so completed is false; after a finish it stays true
            // for 5000 ms.
            val active = now < syncDeadlines[key].orZero()
            device.copy(completed = active, busy = device.busy || active)
        }
    }

    private fun Int?.orZero(): Int = this ?: 0

    private fun Long?.orZero(): Long = this ?: 0L

    companion object {
        private const val TRANSFER_FINALIZATION_MS = 5_000L
    }
}
