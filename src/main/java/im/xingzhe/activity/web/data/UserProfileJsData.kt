/*
 * Holds an optional server id and a non-null user id that defaults to -2.
 */
package im.xingzhe.activity.web.data

data class UserProfileJsData(
        var serverId: Long? = null,
        var userId: Long = -2L,
)
