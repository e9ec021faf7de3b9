/*
 * Holds an optional cycling section and a modified value, both defaulting to null.
 */
package im.xingzhe.model.json

data class UserTrainingProfileData(
    val cycling: Cycling? = null,
    val modified: Long? = null
)
