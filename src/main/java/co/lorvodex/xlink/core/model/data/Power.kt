/*
 * A mutable ftp record with zones, where only the list entries may be null.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class Power(@JvmField var ftp: Int, @JvmField var source: Int, @JvmField var updated_at: Long, @JvmField var zones: List<Zone?>) {
}
