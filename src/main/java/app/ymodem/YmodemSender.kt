package app.ymodem

import app.ble.CharacteristicHandler
import im.xingzhe.lib.devices.sprint.ymodem.FileYModemInputStream
import im.xingzhe.lib.devices.sprint.ymodem.YModem
import im.xingzhe.lib.devices.sprint.ymodem.YModems

/**
 * The sending half of a YMODEM transfer, beside YmodemReceiver: block 0 names the
 * file for the device, then the file goes in blocks over [writer], each sent again until the device
 * takes it. Used by ymodem/YmodemSession and ymodem/coroutines/SendFileCoroutine.
 */
class YmodemSender(
    private val writer: CharacteristicHandler,
    private val logCallback: (String) -> Unit,
) {
    private val maxRetries = 5
    private var input: FileYModemInputStream? = null

    /** Opens [filePath] and makes block 0 ("name size", 128 bytes, SOH); null for an empty or unreadable file. */
    fun createFirstPacket(fileName: String, filePath: String): YModem? {
        close(false)
        val stream = try {
            FileYModemInputStream(filePath)
        } catch (e: java.io.IOException) {
            logCallback.invoke("Open $filePath failed: ${e.message}")
            return null
        }
        input = stream
        // The stream's own block 0 names the local file (and takes sequence number 0); the device gets the remote name.
        stream.firstPacket ?: return null
        val header = "$fileName ${stream.totalSize}".toByteArray(Charsets.ISO_8859_1).copyOf(YModems.DATA_SIZE)
        return YModems.createYModem(YModems.SOH, 0, header)
    }

    /** Writes [packet] in pieces that fit [packetSize] until [awaitAck] says the device took it. */
    suspend fun sendPacket(packetSize: Int, packet: YModem, awaitAck: suspend () -> Boolean) {
        val bytes = YModems.toBytes(packet)
        val chunk = (packetSize - 3).coerceAtLeast(20)
        repeat(maxRetries) {
            var offset = 0
            while (offset < bytes.size) {
                val end = minOf(offset + chunk, bytes.size)
                if (!writer.writeAsync(bytes.copyOfRange(offset, end))) {
                    throw IllegalStateException("Data channel write failed")
                }
                offset = end
            }
            if (awaitAck()) return
            logCallback.invoke("YMODEM block ${packet.seqNo.toInt() and 0xFF} refused, again")
        }
        throw IllegalStateException("YMODEM block ${packet.seqNo.toInt() and 0xFF} not acknowledged")
    }

    /** Sends the data blocks of the file that createFirstPacket opened (1024-byte blocks when [bigBlocks]). */
    suspend fun sendFile(
        packetSize: Int,
        filePath: String,
        awaitAck: suspend () -> Boolean,
        progress: (Int) -> Unit,
        bigBlocks: Boolean,
    ) {
        val stream = checkNotNull(input) { "No YMODEM file set up for $filePath" }
        stream.isUseBigDataSize = bigBlocks
        val total = stream.totalSize
        var sent = 0L
        while (true) {
            val packet = stream.readPacket() ?: break
            sendPacket(packetSize, packet, awaitAck)
            sent = minOf(total, sent + packet.data.size)
            progress.invoke((sent * 100 / total).toInt())
        }
    }

    /** Closes the open file; [log] says so in the transfer log. */
    fun close(log: Boolean) {
        val stream = input ?: return
        input = null
        stream.close()
        if (log) logCallback.invoke("YMODEM sender closed")
    }
}
