package im.xingzhe.model.json

/** 训练档案顶层结构 */
data class UserTrainingProfile(
    val training_profile: UserTrainingProfileData? = null,
    val modified: Long? = null
)
