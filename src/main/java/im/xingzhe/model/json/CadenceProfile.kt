/*
 * Cadence settings: an optional extra string and update time, both defaulting to null.
 */
package im.xingzhe.model.json

data class CadenceProfile(
    val extra: String? = null,
    val updated_at: Long? = null
)
