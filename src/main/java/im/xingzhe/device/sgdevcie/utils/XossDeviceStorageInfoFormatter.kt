/*
 * Turns remaining and total storage in KB into a StorageInfo with estimated recording hours and
 * percent free. calculateStorageInfo first writes a data rate into the shared bytePerSecond field,
 * using 8 B/s for device types 30 and 34 and 33 B/s otherwise. It then calls the two helpers.
 * Calling calculateRemainingHours directly uses whichever rate was set last, or 33 B/s if none
 * was.
 */
package im.xingzhe.device.sgdevcie.utils

/**
 * 设备存储信息计算工具类
 */
object XossDeviceStorageInfoFormatter {

    // 常量定义
    private const val DATA_RATE_BYTES_PER_SECOND_BIKE_COMPUTER = 33 // 码表（骑行数据）：33 B/s
    private const val DATA_RATE_BYTES_PER_SECOND_HR = 8 // 心率：8 B/s
    private const val BYTES_PER_KB = 1024
    private const val SECONDS_PER_HOUR = 3600

    private var bytePerSecond = DATA_RATE_BYTES_PER_SECOND_BIKE_COMPUTER

    fun calculateStorageInfo(
        remainingKB: Long,
        totalKB: Long,
        deviceType: Int
    ): StorageInfo {

        bytePerSecond =
            if (deviceType == 30 ||
                deviceType == 34
            ) {
                DATA_RATE_BYTES_PER_SECOND_HR
            } else {
                DATA_RATE_BYTES_PER_SECOND_BIKE_COMPUTER
            }
        val remainingHours = calculateRemainingHours(remainingKB)
        val remainingPercentage = calculateRemainingPercentage(remainingKB, totalKB)
        val storageInfo = StorageInfo(
            remainingKB = remainingKB,
            totalKB = totalKB,
            remainingHours = remainingHours,
            remainingPercentage = remainingPercentage,
        )
        return storageInfo
    }

    /**
     * 计算剩余时间（小时）
     */
    fun calculateRemainingHours(remainingKB: Long): Double {
        if (remainingKB <= 0) return 0.0
        // Example: 1000 KB is 1 024 000 bytes; divided by 33 B/s that is about 31 030 s, or 8.62
        // h, while at 8 B/s it is 35.56 h.
        return (remainingKB * BYTES_PER_KB).toDouble() / bytePerSecond / SECONDS_PER_HOUR
    }

    /**
     * 计算剩余空间百分比
     */
    fun calculateRemainingPercentage(remainingKB: Long, totalKB: Long): Double {
        if (totalKB <= 0) return 0.0
        // Example: 256 of 1024 KB gives 25.0; remainingKB is not clamped, so a value above totalKB
        // gives more than 100.
        return (remainingKB.toDouble() / totalKB.toDouble()) * 100.0
    }

    /**
     * 存储信息数据类
     */
    data class StorageInfo(
        val remainingKB: Long,
        val totalKB: Long,
        val remainingHours: Double,
        val remainingPercentage: Double,
    )
}
