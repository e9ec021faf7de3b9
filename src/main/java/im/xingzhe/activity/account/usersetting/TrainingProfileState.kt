/*
 * Immutable state holder: user id, loaded profile, pending-upload flag and an error message.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.UserTrainingProfile

data class TrainingProfileState(
    val userId: Long = 0L,
    val profile: UserTrainingProfile? = null,
    val pendingUpload: Boolean = false,
    val error: String? = null
)
