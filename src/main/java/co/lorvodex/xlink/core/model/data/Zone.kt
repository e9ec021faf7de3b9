/*
 * Mutable zone record with min and max bounds; index is nullable.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class Zone(@JvmField var index: Int?, @JvmField var max: Double, @JvmField var min: Double, @JvmField var zone: Int)
