/*
 * A mutable record whose fields are all nullable and default to null, with a nested UserProfile.
 */
package app.profile

data class GlassUserProfile(
    var device_model: String? = null,
    var sn: String? = null,
    var updated_at: Int? = null,
    var user_profile: UserProfile? = null,
    var version: String? = null
)
