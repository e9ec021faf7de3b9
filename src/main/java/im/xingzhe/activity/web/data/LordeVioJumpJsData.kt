/*
 * Holds a user id and a server id, both nullable and null by default.
 */
package im.xingzhe.activity.web.data

data class LordeVioJumpJsData(
        /**
         * 跳转的用户id
         */
        var userId: Long? = null,
        /**
         * id
         */
        var serverId : Long? =null

)
