/*
 * Downloads one named file from the device over YMODEM, as a suspend function that takes a
 * session. It sends a GET_FILE command and requires a reply code of 6. It then sends 'C' to
 * request the header packet. The header check in the companion rejects any other file name and
 * passes the parsed header to the session's receiver. After a second 'C', the receiver's loop
 * saves the data to the device's save path and reports percentages through the callback. The
 * receiver's result is returned.
 */
package ymodem.coroutines

import app.ble2.CommandResponse
import app.ble2.XossYmodemUtils
import app.ymodem.YmodemPacket
import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

/**
 * 通过 YMODEM 从设备读取指定文件
 */
class ReceiveFileLambda(
    val ymodem: XossYmodem,
    val remoteFileName: String,
    val progressCallback: (Int) -> Unit
) : suspend (YmodemSession) -> String? {
    override suspend operator fun invoke(session: YmodemSession): String? {
        ymodem.log("开始读取 $remoteFileName")
        val s = System.currentTimeMillis()
        val sendCode: Byte = 5 // CMD_GET_FILE
        val data = remoteFileName.toByteArray()
        // 校验值：数据逐字节异或后再与命令码异或
        var checksum = 0
        for (b in data) {
            checksum = checksum xor (b.toInt() and 0xff)
        }
        // The checksum is the XOR of the name's UTF-8 bytes, then XORed with the command code; for
        // the name "AB" that is 0x41 xor 0x42 = 0x03, then 0x03 xor 5 = 0x06.
        val xlinkCommand = CommandResponse(sendCode, data, (checksum xor sendCode.toInt()).toByte())

        // BLE响应处理
        val sendCommandAndReceiveResponse = ymodem.sendCommand(session, xlinkCommand, 6.toByte(), "GET_FILE") // STATE_IDLE
        // A null response also fails here, because null?.code is never equal to 6.
        if (sendCommandAndReceiveResponse?.code != 6.toByte()) {
            throw IllegalArgumentException("Device status not correct: ${sendCommandAndReceiveResponse?.describe()}")
        }


        ymodem.log("Received XLinkCommand.STATE_POSTING")
        ymodem.sendByte(session, 67.toByte()) // 'C'
        ymodem.log("Sent ST_C")

        // 等待接收第一个包含文件头的数据包
        val receiver = session.receiver


        // The handler checks the header and also stores it on the shared receiver, so it must run
        // before receiveFile below.
        receiver.receivePacketWithRetry(
            { ymodem.sendByte(session, 6.toByte()) }, // 发送 ACK
            { ymodem.sendByte(session, 21.toByte()) }, // 发送 NAK
            { ReceiveFileLambda.checkFileHeader(remoteFileName, session, ymodem, it) }      // 接收数据包
        )

        // 重新发送 C 表示请求开始文件传输
        ymodem.sendByte(session, 67.toByte())
        ymodem.log("Sent second ST_C")

        // 循环接收文件数据
        ymodem.log("Begin Receive Loop")
        // ACK and NAK are sent as 6 and 21, and each packet is read through runReceive.
        val receiveFile = session.receiver.receiveFile(
            ymodem.device.getFileSavePath(remoteFileName).absolutePath,
            { percent -> ReceiveFileLambda.reportProgress(ymodem, progressCallback, percent) },
            { ymodem.sendByte(session, 6.toByte()) }, // 发送 ACK
            { ymodem.sendByte(session, 21.toByte()) }, // 发送 NAK
            { ymodem.runReceive { ymodem.receivePacket(session) } } // 接收数据包
        )
        // This is reached only on success, because any earlier exception skips the timestamp
        // update.
        ymodem.lastTransferTime = System.currentTimeMillis()
        ymodem.log("Receive success: " + receiveFile + ", cost: " + (System.currentTimeMillis() - s) + " ms")
        return receiveFile
    }

    companion object {
        /**
         * 检查文件头
         */
        private fun checkFileHeader(
            remoteFileName: String,
            session: YmodemSession,
            ymodem: XossYmodem,
            ymodemPacket: YmodemPacket
        ) {
            val parseHeader = XossYmodemUtils.parseHeader(ymodemPacket.data)
            // A name matches either directly or when the header text, re-encoded byte-per-char as
            // ISO-8859-1, equals the UTF-8 bytes of the requested name; for example, "é" read as
            // Latin-1 is "Ã©", which re-encodes to C3 A9 and matches.
            if (parseHeader.first != remoteFileName &&
                (parseHeader.first as String).toByteArray(Charsets.ISO_8859_1).contentEquals(
                    remoteFileName.toByteArray()
                ).not()
            ) {
                throw IllegalArgumentException("Unexpected YMODEM file: ${parseHeader.first}")
            }
            val receiver = session.receiver
            // 设置文件头
            receiver.parseFileHeader(parseHeader)
            ymodem.log("Received first packet: fileName: ${parseHeader.first}, fileSize: ${parseHeader.second}")
        }

        /**
         * 报告进度
         */
        private fun reportProgress(
            ymodem: XossYmodem,
            progressCallback: (Int) -> Unit,
            percent: Int
        ) {
            ymodem.log("Receive Loop >>> percent: $percent%")
            progressCallback.invoke(percent)
        }
    }
}
