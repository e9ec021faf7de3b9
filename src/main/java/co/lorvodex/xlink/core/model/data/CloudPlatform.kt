/*
 * Maps integer codes to two cloud platforms; fromCode returns null for an unmatched code.
 */
package co.lorvodex.xlink.core.model.data

enum class CloudPlatform(@JvmField val code: Int) {
    XINGZHE(0),
    XOSS(1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): CloudPlatform? {
            return entries.firstOrNull { it.code == code }
        }
    }
}
