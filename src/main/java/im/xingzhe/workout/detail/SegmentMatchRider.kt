package im.xingzhe.workout.detail

/**
 * The rider of a matched segment effort, as the segment grade response's "user" object gives it:
 * name, avatar, pro title (only when shown), level, licence number, the skin of the licence
 * plate and its medal pictures.
 */
data class SegmentMatchRider(
    val userId: Long,
    val username: String?,
    val avatar: String?,
    val proName: String?,
    val level: Int?,
    val license: String?,
    val trainingPlanName: String?,
    val medalBackgroundColor: String?,
    val medalImageUrls: List<String>,
) {
    val id: Long get() = userId
}
