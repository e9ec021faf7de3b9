/*
 * Maps the integer codes 0 through 4 to light types.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class LightType(@JvmField val bit: Int) {
    Reserved0(0),
    FrontLight(1),
    TailLight(2),
    HeadLight(3),
    Reserved1(4);

    companion object {
        @JvmStatic
        fun from(bit: Int) = entries.find { it.bit == bit }
    }
}
