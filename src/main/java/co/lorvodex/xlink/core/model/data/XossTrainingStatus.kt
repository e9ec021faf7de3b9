/*
 * Carries one training state as an immutable value compared by that state.
 */
package co.lorvodex.xlink.core.model.data

data class XossTrainingStatus @JvmOverloads constructor(
    @JvmField val state: XossTrainingState
)
