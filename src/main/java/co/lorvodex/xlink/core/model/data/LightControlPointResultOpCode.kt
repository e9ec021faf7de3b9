/*
 * Maps the result byte of a light control point reply to a named outcome.
 */
package co.lorvodex.xlink.core.model.data

enum class LightControlPointResultOpCode(@JvmField val value: Short) {
    reserved(0),
    success(1),
    opCodeNotSupported(2),
    invalidParameter(3),
    operationFailed(4),
    controlNotPermitted(5),
    reserved1(6)
    ;
    companion object {
        @JvmStatic
        fun from(b: Byte): LightControlPointResultOpCode {
            // Only the low byte of each value is compared, so any unmatched byte, such as 7,
            // yields reserved.
            return entries.firstOrNull {
                it.value.toByte() == b
            } ?: reserved
        }
    }
}
