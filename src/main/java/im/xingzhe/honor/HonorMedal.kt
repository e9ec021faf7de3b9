package im.xingzhe.honor

/**
 * 成就徽章
 */
data class HonorMedal(
    val id: String,
    val medalId: Long,
    val name: String,
    val picture: String,
    val description: String = "",
    val workoutId: Long? = null,
    val notificationId: Long? = null,
    val level: Int? = null,
    val rarity: Double? = null,
    val tier: Int = 0,
    val grantedAt: Long = 0,
    val title: String? = null,
    val action: HonorAction? = null
)
