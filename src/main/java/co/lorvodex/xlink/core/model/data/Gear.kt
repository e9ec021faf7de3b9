/*
 * Mutable record of one piece of gear; every field is nullable but has no default, so callers must
 * pass all nine in order.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class Gear @JvmOverloads constructor(
    @JvmField
    var activated: Boolean?,

    @JvmField
    var gid: Int?,

    @JvmField
    var manufacturer: String?,

    @JvmField
    var model: String?,

    @JvmField
    var name: String?,

    @JvmField
    var type: String?,

    @JvmField
    var weight: Int?,

    @JvmField
    var wheel_size: Int?,

    @JvmField
    var brand: String?,
)
