/*
 * Maps the header's one-byte file support value to a named level, sorting unlisted values into
 * reserved or unknown.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Header 中标识文件支持程度（完整、仅地图、简化等）的枚举。
 */
enum class RoFileSupport(@JvmField val value: Int) {
    FILE_SUPPORT_UNKNOWN(0),
    FILE_SUPPORT_FULL(1),
    FILE_SUPPORT_MAP_ONLY(2),
    FILE_SUPPORT_SIMPLIFIED(3),
    FILE_SUPPORT_RESERVED(-2),
    FILE_SUPPORT_ERROR(0xFF);

    companion object {
        @JvmStatic
        fun from(value: Int): RoFileSupport = when (value) {
            FILE_SUPPORT_UNKNOWN.value -> FILE_SUPPORT_UNKNOWN
            FILE_SUPPORT_FULL.value -> FILE_SUPPORT_FULL
            FILE_SUPPORT_MAP_ONLY.value -> FILE_SUPPORT_MAP_ONLY
            FILE_SUPPORT_SIMPLIFIED.value -> FILE_SUPPORT_SIMPLIFIED
            FILE_SUPPORT_ERROR.value -> FILE_SUPPORT_ERROR
            in 4..0xFE -> FILE_SUPPORT_RESERVED
            else -> FILE_SUPPORT_UNKNOWN
        }
    }
}
