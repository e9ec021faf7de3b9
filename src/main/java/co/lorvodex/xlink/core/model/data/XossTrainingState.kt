/*
 * Turns a training integer into a state; from maps 0 through 3 to their states and any other value
 * to Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossTrainingState(@JvmField val value: Int) {
    Idle(0),
    Training(1),
    Paused(2),
    Finished(3),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(v: Int): XossTrainingState = entries.firstOrNull { it.value == v } ?: Unknown
    }
}
