/*
 * A mutable collection of panel pages with sn, version and update_at metadata; every field may be
 * null.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class PanelsSetting(@JvmField var device_model: String?, @JvmField var pages_count: Int?, @JvmField var pages: List<Panel?>?, @JvmField var sn: String?, @JvmField var update_at: Int?, @JvmField var version: String?) {
}
