/*
 * Holds a user's platform, numeric uid and name.
 */
package co.lorvodex.xlink.core.model.data

data class User(
    @JvmField var platform: String?,
    @JvmField var uid: Long?,
    @JvmField var user_name: String?) {

    fun isSetUp(): Boolean {
        // A null uid counts as 0, so setup fails.
        return !platform.isNullOrEmpty() && (uid ?: 0L) > 0 && !user_name.isNullOrEmpty()
    }
}
