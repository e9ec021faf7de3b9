/*
 * Holds an optional user id, server id and indoor flag, all null by default.
 */
package im.xingzhe.activity.web.data

data class WorkoutDetailJumpJsData(
        var userId: Long? = null,
        var serverId: Long? = null,
        var isIndoorModel: Boolean? = null
)
