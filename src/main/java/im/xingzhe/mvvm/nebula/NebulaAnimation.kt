package im.xingzhe.mvvm.nebula

/**
 * nebula灯的动画数据
 */
data class NebulaAnimation(
    val category: Int,
    val desc: String,
    val file: String,
    val id: Int,
    val name: String,
    /**
     * 缩略图
     */
    val thumbnail: String
)
