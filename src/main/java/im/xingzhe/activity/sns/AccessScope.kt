package im.xingzhe.activity.sns

/**
 * The OAuth scopes the app asks Strava for; toString() is the scope as the authorize URL takes it.
 */
enum class AccessScope(private val scope: String) {
    OAUTH2_UPLOAD_ACTIVITY("activity:write");

    override fun toString(): String = scope
}
