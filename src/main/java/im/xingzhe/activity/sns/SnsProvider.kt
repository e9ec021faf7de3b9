package im.xingzhe.activity.sns

/**
 * Sns平台account
 */
data class SnsProvider(
    val access_token: String,
    val created: String,
    val modified: String,
    val provider: String
)
