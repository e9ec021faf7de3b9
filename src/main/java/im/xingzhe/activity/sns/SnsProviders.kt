/*
 * Server response listing a user's linked third-party accounts.
 */
package im.xingzhe.activity.sns

/**
 * 第三方account相关数据结构
 *
 * Sns 服务器数据结构
 */
data class SnsProviders(val user_id: String, val providers: List<SnsProvider>) {
    /**
     * True when any provider equals exactly strava.
     */
    fun isStravaConnected(): Boolean {
        return providers.find { it.provider == "strava" } != null
    }
}
