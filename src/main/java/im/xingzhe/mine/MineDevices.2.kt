package im.xingzhe.mine

internal fun mergeMineDevices(devices: List<MineDevice>): List<MineDevice> {
    // Entries whose addresses differ only in case are merged into one device.
    val grouped = devices.groupBy { it.address.uppercase() }
    return grouped.values
        .map { bestPhysicalEntry(it) }
        .sortedWith(busyFirst.then(compareByDescending { it.lastSync ?: 0L }).then(compareBy { it.address }))
}

/**
 * Connected beats connecting beats the rest; on a tie the xlink entry wins.
 */
private fun bestPhysicalEntry(entries: List<MineDevice>): MineDevice = entries.minWith { left, right ->
    connectionFirst.compare(left, right)
        .takeIf { it != 0 }
        ?: (if (left.xlink) 0 else 1).compareTo(if (right.xlink) 0 else 1)
}

private val connectionFirst = compareBy<MineDevice> {
    when {
        it.connected -> 0
        it.connecting -> 1
        else -> 2
    }
}

// 已连接且忙碌的设备排在最前，其次是已连接、连接中，最后是其余设备
private val busyFirst = compareBy<MineDevice> {
    when {
        it.connected && it.busy -> 0
        it.connected -> 1
        it.connecting -> 2
        else -> 3
    }
}
