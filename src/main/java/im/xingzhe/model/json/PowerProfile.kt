package im.xingzhe.model.json

/** 功率数据 */
data class PowerProfile(
    val ftp: Int? = null,
    val source: Int? = null,
    val updated_at: Long? = null,
    val zones: List<Zone>? = null
)
