/*
 * Maps integer navigation state codes to None or Navigating; from returns Unknown for any
 * unmatched code, such as 2.
 */
package co.lorvodex.xlink.core.model.data

enum class XossNavigationState(
    @JvmField
    val value: Int,
) {
    None(0),
    Navigating(1),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): XossNavigationState {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
