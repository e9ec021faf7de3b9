package im.xingzhe.lib.devices.ble.ble.characteristic.light

import im.xingzhe.lib.kt.offsetLengthValid
import im.xingzhe.lib.kt.readInt32LE
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt8

/**
 * The fixed-offset reads assume at least ten bytes. Only the function set at offset 10 is checked
 * with offsetLengthValid and left null when missing. Beam mode and colour are null when their byte
 * matches no entry.
 */
class LightFeature(
    byteArray: ByteArray
) {
    // [偏移: 0, 长度: 2(uint16)] 灯光类型特性
    val lightTypeSet: LightTypeSet = LightTypeSet(byteArray.readUInt16LE(0))

    // [偏移: 2, 长度: 4(int32)] 灯光模式特性
    val lightModeSet: LightModeSet = LightModeSet(byteArray.readInt32LE(2))

    // [偏移: 6, 长度: 1(uint8)] 灯光光束模式特性
    val lightBeamMode: LightBeamMode?= LightBeamMode.from(byteArray.readUInt8(6))

    // [偏移: 7, 长度: 1(uint8)] 灯光对焦
    val lightBeamFocus: Int = byteArray.readUInt8(7)

    // [偏移: 8, 长度: 1(uint8)] 灯光强度
    val lightIntensity: Int = byteArray.readUInt8(8)

    // [偏移: 9, 长度: 1(uint8)] 灯光颜色特性模式
    val lightColor: LightColor?= LightColor.from(byteArray.readUInt8(9))

    // [偏移: 10, 长度: 4(int32)] 灯光功能/属性集合，数据不足时为 null
    val lightFunctionSet: LightFunctionSet? = if (byteArray.offsetLengthValid(10, 4))  LightFunctionSet(byteArray.readInt32LE(10)) else null

    override fun toString(): String {
        return "LightFeature(lightTypeSet=$lightTypeSet, lightModeSet=$lightModeSet, lightBeamMode=$lightBeamMode, lightBeamFocus=$lightBeamFocus, lightIntensity=$lightIntensity, lightColor=$lightColor, lightFunction=$lightFunctionSet)"
    }


}
