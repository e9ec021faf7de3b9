/*
 * Allows merging only when pro perms exist and both benefitCan and workoutMerge are positive, with
 * a null workoutMerge counted as zero.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.ProPerms

internal class ConfirmMergeAllowed {
    fun check(): Boolean {
        val proPerms = ProPerms.getProPerms()
        return proPerms != null &&
                proPerms.benefitCan > 0 &&
                proPerms.perms?.workoutMerge.let { it ?: 0 } > 0
    }
}
