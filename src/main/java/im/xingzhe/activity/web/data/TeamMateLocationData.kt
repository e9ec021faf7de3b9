/*
 * Holds one optional club id, which stays null unless set.
 */
package im.xingzhe.activity.web.data

data class TeamMateLocationData(
        var clubId: Long? = null,
)
