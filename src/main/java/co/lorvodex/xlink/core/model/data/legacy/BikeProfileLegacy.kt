/*
 * Holds one bike profile as mutable nullable fields exposed directly to Java callers.
 */
package co.lorvodex.xlink.core.model.data.legacy

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class BikeProfileLegacy @JvmOverloads constructor(
    @JvmField var name: String?,
    @JvmField var wheelsize: Int?,
    @JvmField var weight: Int?,
    @JvmField var weight_e: Int?,
)
