/*
 * Mutable holder for a share's direction, workout id and app version name, each null by default.
 */
package im.xingzhe.activity.web

data class WorkoutShareResult(
    var direction: String? = null,
    var workoutId: Long? = null,
    var appVersionName: String? = null
)
