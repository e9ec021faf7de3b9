/*
 * Snapshot of the stored ad counters, which tryShow builds and canShow judges.
 */
package im.xingzhe.device.fgdevice.promotion

data class GSeriesNavProAdState(
    val connectionCount: Int,
    val impressionCount: Int,
    val lastImpressionDay: Int,
    val permanentlyDisabled: Boolean
)
