/*
 * Holds one display profile: a name, an open flag, a count and nine nullable numbered slots, all
 * as mutable Java fields.
 */
package co.lorvodex.xlink.core.model.data.legacy

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class DisplayProfilesLegacy @JvmOverloads constructor(
    @JvmField var name: String?,
    @JvmField var open: Boolean?,
    @JvmField var count: Int?,
    @JvmField var _1th: Int?,
    @JvmField var _2th: Int?,
    @JvmField var _3th: Int?,
    @JvmField var _4th: Int?,
    @JvmField var _5th: Int?,
    @JvmField var _6th: Int?,
    @JvmField var _7th: Int?,
    @JvmField var _8th: Int?,
    @JvmField var _9th: Int?,
) {
    // Slot labels are printed without the leading underscore
    override fun toString(): String =
        "DisplayProfilesLegacy(name=${name}, open=${open}, count=${count}, 1th=${_1th}, 2th=${_2th}, " +
            "3th=${_3th}, 4th=${_4th}, 5th=${_5th}, 6th=${_6th}, 7th=${_7th}, 8th=${_8th}, 9th=${_9th})"
}
