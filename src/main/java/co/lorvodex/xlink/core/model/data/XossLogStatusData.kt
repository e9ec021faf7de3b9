/*
 * Holds the decoded log state that XossMachineStatus stores in logStatus.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class XossLogStatusData @JvmOverloads constructor(
    @JvmField val state: XossLogState
)
