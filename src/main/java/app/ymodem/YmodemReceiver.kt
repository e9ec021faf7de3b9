/*
 * Receives one file over YMODEM from byte chunks the caller pushes in with enqueueData; it sends
 * no bytes itself, and each ACK or NAK goes out through suspend functions the caller passes.
 * parseFileHeader must come first: it sets the size and makes packet 1 the expected one.
 * receiveFile then pulls packets through receivePacketWithRetry, readHeaderByte and
 * sendControlAndReceive, which all read from one shared cursor over the current chunk. Accepted
 * packets are written to a temporary file that replaces the target at the end. finishTransmission
 * waits for EOT and acknowledges again any repeat of the last packet.
 */
package app.ymodem

import android.util.Pair
import app.ble2.Crc16
import app.io.StreamException
import app.mappedfile.FrameBuffer
import java.io.File
import java.util.concurrent.TimeoutException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

class YmodemReceiver(
    private val logCallback: (String) -> Unit
) {
    /**
     * Attempts per packet in receivePacketWithRetry, and control bytes read in finishTransmission.
     */
    private val maxRetries = 5
    @Volatile
    private var dataChannel: Channel<ByteArray> = Channel(capacity = Channel.BUFFERED)
    internal val channel: Channel<ByteArray> get() = dataChannel
    private var fileSize: Long? = null
    private var expectedPacketNumber: Int = 0
    private var lastPacket: YmodemPacket? = null
    /**
     * The chunk being read and the index of its next byte; starting empty makes the first read
     * wait for a chunk.
     */
    private var buffer = ByteArray(0)
    private var bufferIndex = 0

    @Volatile
    var cancelled = false

    private suspend fun readByte(): Byte {
        fillBuffer()
        return buffer[bufferIndex++]
    }

    internal suspend fun readByteWithTimeout() = withTimeoutOrNull(5000L) {
        readByte()
    } ?: throw TimeoutException("Wait YMODEM command timeout after 5000ms")

    private suspend fun readHeaderByte(): YmodemPacket {
        val control = withTimeoutOrNull(5000L) {
            readByte()
        } ?: throw StreamException("Wait YMODEM packet timeout")
        return sendControlAndReceive(control)
    }

    /**
     * Queues a copy, so the caller may reuse its array; false when the channel refuses it.
     */
    fun enqueueData(data: ByteArray) = dataChannel.trySend(data.copyOf()).isSuccess

    fun parseFileHeader(fileInfo: Pair<String, Long>) {
        val name: String = fileInfo.first
        val size: Long = fileInfo.second
        // A zero size is allowed; receiveFile then writes an empty file without reading any
        // packet.
        require(name.isNotBlank() && size >= 0L) {
            "Invalid YMODEM file header"
        }
        fileSize = size
        expectedPacketNumber = 1
    }

    private suspend fun fillBuffer() {
        // Loops rather than testing once, so an empty chunk is skipped instead of being read past
        // its end.
        while (bufferIndex == buffer.size) {
            buffer = dataChannel.receive()
            bufferIndex = 0
        }
    }

    private suspend fun sendControlAndReceive(control: Byte): YmodemPacket {
        // A frame is the control byte, the sequence number, its complement, the data and two CRC
        // bytes: 1+1+1+128+2 = 133 for SOH, 1029 for STX.
        val packetSize = when (control.toInt() and 0xFF) {
            1 -> 128 + 5 // SOH
            2 -> 1024 + 5 // STX
            else -> throw StreamException("Expected YMODEM frame, received ${control.toInt() and 0xFF}")
        }

        //申请刚好一个包大小的内存, 以便读取包
        val frame = FrameBuffer(packetSize)
        val head = byteArrayOf(control)
        if (frame.buffer.remaining() > 0) {
            val count = minOf(head.size, frame.buffer.remaining())
            frame.buffer.put(head, 0, count)
        }
        // One 5-second limit covers the whole rest of the frame, not each byte.
        withTimeoutOrNull(5000L) {
            while (frame.size > frame.buffer.position()) {
                frame.buffer.put(readByte())
            }
        } ?: throw StreamException("Incomplete YMODEM frame")

        val packet = if (frame.size <= frame.buffer.position()) {
            frame.buffer.flip()
            val actualControl = frame.buffer.get()
            val seqNo = frame.buffer.get()
            val rseqNo = frame.buffer.get()
            val dataSize = if (actualControl == 2.toByte()) 1024 else 128
            val data = ByteArray(dataSize)
            frame.buffer.get(data)
            val crc16 = ByteArray(2)
            frame.buffer.get(crc16)
            frame.buffer.clear()
            YmodemPacket(actualControl, seqNo, rseqNo, dataSize, data, crc16)
        } else {
            null
        } ?: error("Required value was null.")


        // A sequence number and its complement XOR to 0xFF, e.g. 0x01 and 0xFE; only then is the
        // CRC over the data compared, high byte first.
        if ((((packet.seqNo.toInt() and 0xFF) xor (packet.rseqNo.toInt() and 0xFF)) and 0xFF) == 0xFF) {
            val checksum = Crc16.crc16(packet.data, packet.data.size).toInt()
            val expectedCrc = byteArrayOf((checksum shr 8 and 0xFF).toByte(), (checksum and 0xFF).toByte())
            val crcValid = expectedCrc.indices.all { index ->
                expectedCrc[index] == packet.crc[index]
            }
            if (crcValid) {
                return packet
            }
        }

        throw StreamException("Invalid YMODEM packet ${packet.seqNo.toInt() and 0xFF}")
    }

    internal suspend fun receivePacketWithRetry(
        sendAckRetry: suspend () -> Unit,
        sendNakRetry: suspend () -> Unit,
        block: (YmodemPacket) -> Unit
    ): YmodemPacket {
        repeat(maxRetries) { retry ->
            if (cancelled) throw Exception("Receive Failed, User cancel." )
            // A malformed or late frame is logged and counts as a failed attempt rather than
            // ending the transfer.
            val packet: YmodemPacket? = try {
                readHeaderByte()
            } catch (e: StreamException) {
                logCallback.invoke(e.message ?:"")
                null
            }
            if (packet != null && packet.seqNo.toInt() and 0xFF == expectedPacketNumber) {
                block.invoke(packet)
                lastPacket = packet
                // Wraps after 255 to 0: a seqNo byte of 0xFF is -1 as a Byte, and -1 plus 1 gives
                // 0.
                expectedPacketNumber = packet.seqNo.plus(1).and(0xFF)
                sendAckRetry()
                return packet
            } else {
                val duplicatePacket = lastPacket
                // A repeat of the last accepted packet is acknowledged again but not passed to
                // block, so its data is not written twice; it still uses up an attempt.
                if (packet != null && duplicatePacket != null &&
                    duplicatePacket.seqNo == packet.seqNo &&
                    duplicatePacket.signal == packet.signal &&
                    duplicatePacket.data.contentEquals(packet.data)
                ) {
                    sendAckRetry()
                } else if (retry < maxRetries - 1) {
                    sendNakRetry()
                }
            }
        }
        throw IllegalStateException("Expected YMODEM packet $expectedPacketNumber after $maxRetries attempts")
    }

    suspend fun finishTransmission(
        sendAckFinal: suspend () -> Unit
    ) {
        repeat(maxRetries) {
            // A timeout here throws TimeoutException out of the method rather than using up an
            // attempt.
            val control = readByteWithTimeout()
            // EOT
            if (control == 4.toByte()) {
                return
            }
            // Any control byte other than EOT must start a frame that repeats the last packet; any
            // other frame ends the transfer with an exception.
            val packet = sendControlAndReceive(control)
            val previousPacket = lastPacket
            if (previousPacket != null &&
                previousPacket.seqNo == packet.seqNo &&
                previousPacket.signal == packet.signal &&
                previousPacket.data.contentEquals(packet.data)
            ) {
                sendAckFinal()
                return@repeat
            }
            val seqNo = packet.seqNo.toInt() and 0xFF
            throw IllegalStateException("Expected EOT, received extra YMODEM packet 0x${seqNo.toString(16)}")
        }
        throw IllegalStateException("First EOT not received")
    }

    // Receive File
    suspend fun receiveFile(
        saveFilePath: String,
        progressBlock: (Int) -> Unit,
        sendAckRetry: suspend () -> Unit,
        sendNakRetry: suspend () -> Unit,
        sendAckFinal: suspend () -> Unit
    ): String {
        val size = checkNotNull(fileSize) { "Missing YMODEM file header" }
        val file = File(saveFilePath).absoluteFile
        // Created in the target's directory, so the final step is a rename within it.
        val tempFile = File.createTempFile(".quadetia-", ".part", file.parentFile)

        var offset = 0L
        try {
            tempFile.outputStream().buffered().use { output ->
                while (offset < size) {
                    // Writes only what the size still allows, which drops the padding of the final
                    // packet: for a 300-byte file in 128-byte packets, 128, 128, then 44 bytes are
                    // written.
                    receivePacketWithRetry(
                        sendAckRetry = sendAckRetry,
                        sendNakRetry = sendNakRetry,
                        block = { packet ->
                            val writeSize = minOf(
                                size - offset,
                                packet.data.size.toLong()
                            ).toInt()
                            output.write(packet.data, 0, writeSize)
                            offset += writeSize
                        }
                    )
                    // Integer percent of the size written so far, e.g. 42, 85, 100 for the
                    // 300-byte case.
                    progressBlock.invoke(offset.toDouble().div(size.toDouble()).times(100).toInt())
                }
            }

            sendAckFinal()
            // A cancelled coroutine stops here, before the target is replaced.
            coroutineContext.ensureActive()
            if (!tempFile.renameTo(file)) {
                error("Failed to replace ${file.name}")
            }
            logCallback.invoke("File Write bytes count: $offset")
        } finally {
            // After a successful rename the temp file no longer exists; after a failure it is
            // removed. Clearing fileSize means the next receiveFile needs a new header.
            if (tempFile.exists() && !tempFile.delete()) {
                logCallback.invoke("Failed to delete ${tempFile.name}")
            }
            fileSize = null
        }
        return saveFilePath
    }
}
