/*
 * Runs one file upload over a YMODEM session: it checks the file exists, sends the send-file
 * command carrying the name, waits for the device to request data, sends the header packet, waits
 * again, streams the file body, then finishes the transfer. Each failed step throws, so the caller
 * sees an exception rather than false. True is returned only after the whole sequence completes.
 * The progress callback receives percentages forwarded from the send loop, which also logs them.
 */
package ymodem.coroutines

import app.ble2.CommandResponse
import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import java.io.File
import ymodem.YmodemSession

class SendFileCoroutine(
    private val ymodem: XossYmodem,
    private val fileName: String,
    private val filePath: String,
    private val resumeEnabled: Boolean,
    private val progressCallback: (Int) -> Unit,
) {
    suspend operator fun invoke(session: YmodemSession): Boolean {
        ymodem.log("开始发送 $fileName")
        if (!File(filePath).exists()) {
            throw IllegalArgumentException("File not found: $filePath")
        }
        val start = System.currentTimeMillis()
        // XOR checksum over the file name bytes, folded with the send-file opcode (7)
        var crc = 0
        val payload = fileName.toByteArray(Charsets.UTF_8)
        for (b in payload) {
            // Masking with 0xFF keeps the negative bytes of multibyte UTF-8 characters in 0..255.
            // For the name "A" (0x41), crc ends as 0x41, and the checksum sent below is 0x41 xor 7
            // = 0x46.
            crc = crc xor (b.toInt() and 0xFF)
        }
        // The device answers with opcode 8 once it is ready to receive
        val response = ymodem.sendCommand(session, CommandResponse(7, payload, (crc xor 7).toByte()), 8, "POST_FILE")
        // A null reply, or any opcode other than 8, aborts before any YMODEM bytes are read.
        if (response == null || response.opcode != 8.toByte()) {
            throw IllegalArgumentException("Device status not correct: ${response?.opcodeName()}")
        }
        ymodem.log("Received XLinkCommands.STATE_RECEIVING")
        // 67 is 'C', the YMODEM start request
        if (session.receiver.readByteWithTimeout() != 67.toByte()) {
            throw IllegalArgumentException("Start command not received")
        }
        ymodem.log("Received ST_C")
        // The header packet is built from the name and path; a null result stops the upload here.
        val firstPacket = session.sender.createFirstPacket(fileName, filePath)
            ?: throw IllegalStateException("Failed to set up send file")
        ymodem.log("Sent first YMODEM packet: $firstPacket")
        // The header is sent with the device's current MTU, with FirstPacketLambda passed as the
        // callback.
        session.sender.sendPacket(
            ymodem.device.currentMtu,
            firstPacket,
            FirstPacketLambda(ymodem, session),
        )
        // The receiver must request data a second time, after the header, before the file body may
        // be sent.
        if (session.receiver.readByteWithTimeout() != 67.toByte()) {
            throw IllegalArgumentException("Second ST_C not received")
        }
        ymodem.log("Received second ST_C")
        ymodem.log("Begin Send loop")
        // The body loop gets the same MTU, a SessionStartLambda callback that awaits device
        // responses, and the resume flag.
        session.sender.sendFile(
            ymodem.device.currentMtu,
            filePath,
            SessionStartLambda(ymodem, session)::invoke,
            { percent: Int ->
                ymodem.log("Send Loop >>> percent: $percent%")
                progressCallback.invoke(percent)
            },
            resumeEnabled,
        )
        ymodem.log("Send Loop done")
        // Finishing runs through ymodem.execute, and lastTransferTime is set only after it
        // returns.
        ymodem.execute(SessionReleaseLambda(ymodem, session)::invoke)
        ymodem.lastTransferTime = System.currentTimeMillis()
        ymodem.log("Send success: $filePath, cost: ${System.currentTimeMillis() - start} ms")
        return true
    }
}
