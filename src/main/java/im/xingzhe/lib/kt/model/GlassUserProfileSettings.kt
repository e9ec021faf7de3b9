/*
 * Bundles a device's identity and version with its user profile.
 */
package im.xingzhe.lib.kt.model

data class GlassUserProfileSettings(
        var device_model: String?,
        var sn:String?,
        var updated_at: Long?,
        var user_profile: GlassUserProfile?,
        var version: String?
)
