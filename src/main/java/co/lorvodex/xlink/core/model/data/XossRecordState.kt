/*
 * Maps integer record-state codes 0 to 3 onto recording lifecycle states, with Unknown as the
 * fallback.
 */
package co.lorvodex.xlink.core.model.data

/**
 * 记录状态
 */
enum class XossRecordState(
    @JvmField
    val value: Int,
) {
    /**
     * 初始状态
     */
    Idle(0),

    /**
     * 记录中，
     */
    Recording(1),

    /**
     * 暂停中
     */
    Paused(2),

    /**
     * 已完成
     */
    Finished(3),

    /**
     * 未归属的状态
     */
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): XossRecordState {
            // This is a linear search over entries, so both 4 and -1 yield Unknown.
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
