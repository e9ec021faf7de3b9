/*
 * Wraps the decoded map direction that XossMachineStatus keeps in mapDirection.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class XossMapDirectionData @JvmOverloads constructor(
    @JvmField val direction: XossMapDirection
)
