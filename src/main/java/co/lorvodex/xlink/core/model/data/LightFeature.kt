/*
 * Decodes a fixed-layout light feature record, reading every field eagerly at construction. Type
 * set is at bytes 0-1, mode set at 2-5, beam mode at 6, focus at 7, intensity at 8 and color at 9.
 * The optional function set sits at bytes 10-13.
 */
package co.lorvodex.xlink.core.model.data

import codec.ByteDecoder

class LightFeature @JvmOverloads constructor(
    byteArray: ByteArray
) {
    @JvmField
    val byteArray = byteArray

    @JvmField
    val lightTypeSet: LightTypeSet = LightTypeSet(
        ByteDecoder.readUint16(byteArray, 0)
    )

    @JvmField
    val lightModeSet: LightModeSet = LightModeSet(
        ByteDecoder.readInt32(byteArray, 2)
    )

    @JvmField
    val lightBeamMode: LightBeamMode? = LightBeamMode.from(
        raw = ByteDecoder.readUint8(byteArray, 6)
    )

    @JvmField
    val lightBeamFocus: Int = ByteDecoder.readUint8(byteArray, 7)

    @JvmField
    val lightIntensity: Int = ByteDecoder.readUint8(byteArray, 8)

    @JvmField
    val lightColor: LightColor? = LightColor.from(
        raw = ByteDecoder.readUint8(byteArray, 9)
    )

    // The function set is only present when at least four bytes follow offset 10
    @JvmField
    val lightFunctionSet: LightFunctionSet? = if ((byteArray.size - 10) >= 4) {
        // Example: a 14-byte array gives 14 - 10 = 4, so bytes 10..13 are read, while a 13-byte
        // array yields null.
        LightFunctionSet(ByteDecoder.readInt32(byteArray, 10))
    } else {
        null
    }

    override fun toString(): String {
        return "LightFeature(lightTypeSet=$lightTypeSet, lightModeSet=$lightModeSet, lightBeamMode=$lightBeamMode, lightBeamFocus=$lightBeamFocus, lightIntensity=$lightIntensity, lightColor=$lightColor, lightFunction=$lightFunctionSet)"
    }

}
