package co.lorvodex.xlink.core.model.data

/**
 * index runs from 0 to total - 1; progress is for the current record only.
 */
data class SyncProgress @JvmOverloads constructor(
    /**
     * 同步的第几条记录, 从 0 开始
     */
    @JvmField
    val index: Int, // 从 0 开始

    /**
     * 同步总计多少条数据
     */
    @JvmField
    val total: Int, // 总同步条数

    /**
     * 当前记录的进度, 记录的进度是 0 到 100
     */
    @JvmField
    val progress: Int //当前记录的进度，范围 0~100
)
