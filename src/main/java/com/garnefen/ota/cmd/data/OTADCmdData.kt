package com.garnefen.ota.cmd.data

import com.garnefen.ota.utils.HexUtil
import im.xingzhe.util.CRC16
import java.io.File
import java.nio.ByteBuffer

/**
 * The OTA info command of one update file: OtaTask sends it first, then the file in 0x02 packets.
 * Framed like those packets: command 0x01, the file size (little-endian int), CRC-16 of both
 * (little-endian short).
 */
class OTADCmdData(filePath: String) {
    val size: Int = File(filePath).length().toInt()

    fun wrapCmdData(): ByteArray {
        val frame = ByteBuffer.allocate(5).put(0x01.toByte()).put(HexUtil.intToLittleEndian(size)).array()
        return frame + HexUtil.shortToLittleEndian(CRC16.getCrc16(frame))
    }
}
