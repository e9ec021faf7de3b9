/*
 * Wraps a mutable cycling setting; equality and hashing depend entirely on that Cycling object's
 * own equals and hashCode.
 */
package co.lorvodex.xlink.core.model.data

data class TrainingProfile(
    @JvmField var cycling: Cycling
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrainingProfile) return false
        return cycling == other.cycling
    }

    override fun hashCode(): Int {
        return cycling.hashCode()
    }
}
