/*
 * Parses a six-byte resistance range payload into three levels, each read as an unsigned
 * little-endian 16-bit value at offsets 0, 2 and 4, then divided by ten.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import im.xingzhe.lib.kt.readUInt16LE

/**
 * Supported Resistance Level Range
 * UInt16, UInt16, UInt16
 */
class SupportResistanceLevelRange(value: ByteArray) {

    // Resistance Level 单位为 0.1
    var minimumResistanceLevel: Double = 0.0
    var maximumResistanceLevel: Double = 0.0
    var minimumIncrement: Double = 0.0

    init {
        // Example: bytes 0x64 0x00 read as 100, giving a minimum of 10.0.
        minimumResistanceLevel = value.readUInt16LE(0) / 10.0
        maximumResistanceLevel = value.readUInt16LE(2) / 10.0
        minimumIncrement = value.readUInt16LE(4) / 10.0
    }

}
