package quadetia.coroutines

import app.ble2.CommandResponse
import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import java.io.File
import quadetia.QuadetiaSession

class SendFileCoroutine(
    private val quadetia: XossQuadetia,
    private val fileName: String,
    private val filePath: String,
    private val resumeEnabled: Boolean,
    private val progressCallback: (Int) -> Unit,
) {
    suspend operator fun invoke(session: QuadetiaSession): Boolean {
        quadetia.log("开始发送 $fileName")
        // Checked before opcode 7 is sent, so a missing file fails before the device is asked to
        // receive.
        if (!File(filePath).exists()) {
            throw IllegalArgumentException("File not found: $filePath")
        }
        val start = System.currentTimeMillis()
        // XOR checksum over the file name bytes, folded with the send-file opcode (7)
        var crc = 0
        val payload = fileName.toByteArray(Charsets.UTF_8)
        for (b in payload) {
            // The mask keeps bytes above 0x7F positive. Example: "ab" gives 0x61 xor 0x62 = 3,
            // sent as 3 xor 7 = 4.
            crc = crc xor (b.toInt() and 0xFF)
        }
        // The device answers with opcode 8 once it is ready to receive
        val response = quadetia.sendCommand(session, CommandResponse(7, payload, (crc xor 7).toByte()), 8, "POST_FILE")
        // No reply (null) and a reply with another opcode both abort.
        if (response == null || response.opcode != 8.toByte()) {
            throw IllegalArgumentException("Device status not correct: ${response?.opcodeName()}")
        }
        quadetia.log("Received XLinkCommands.STATE_RECEIVING")
        // 67 is 'C', the QuadeTia start request
        if (session.receiver.readByteWithTimeout() != 67.toByte()) {
            throw IllegalArgumentException("Start command not received")
        }
        quadetia.log("Received ST_C")
        val firstPacket = session.sender.createFirstPacket(fileName, filePath)
            ?: throw IllegalStateException("Failed to set up send file")
        quadetia.log("Sent first QuadeTia packet: $firstPacket")
        session.sender.sendPacket(
            quadetia.device.currentMtu,
            firstPacket,
            FirstPacketLambda(quadetia, session),
        )
        // The device asks again with 'C' after the header packet; file data is sent only after it
        // arrives.
        if (session.receiver.readByteWithTimeout() != 67.toByte()) {
            throw IllegalArgumentException("Second ST_C not received")
        }
        quadetia.log("Received second ST_C")
        quadetia.log("Begin Send loop")
        session.sender.sendFile(
            quadetia.device.currentMtu,
            filePath,
            SessionStartLambda(quadetia, session)::invoke,
            { percent: Int ->
                quadetia.log("Send Loop >>> percent: $percent%")
                progressCallback.invoke(percent)
            },
            resumeEnabled,
        )
        quadetia.log("Send Loop done")
        // Reached only if every step above returned normally. Any throw skips the release and
        // leaves lastSendTime unchanged.
        quadetia.execute(SessionReleaseLambda(quadetia, session)::invoke)
        quadetia.lastTransferTime = System.currentTimeMillis()
        quadetia.log("Send success: $filePath, cost: ${System.currentTimeMillis() - start} ms")
        return true
    }
}
