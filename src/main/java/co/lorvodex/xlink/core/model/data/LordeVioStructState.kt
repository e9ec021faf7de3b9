/*
 * Maps stored integer codes to states; from widens each code to Long and returns null when none
 * matches.
 */
package co.lorvodex.xlink.core.model.data

/**
 * 路书状态
 */
enum class LordeVioStructState(@JvmField val data: Int) {
    Synced(3), // 同步成功
    Broken(4), // 路书损坏
    ;

    companion object {
        @JvmStatic
        fun from(data: Long) = LordeVioStructState.values().firstOrNull { it.data.toLong() == data }
    }
}
