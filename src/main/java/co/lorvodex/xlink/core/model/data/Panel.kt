/*
 * A mutable panel record where every field is nullable and exposed as a public Java field.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class Panel(@JvmField var index: Int?, @JvmField var count: Int?, @JvmField var items: List<Int?>?, @JvmField var pid: Int?) {
}
