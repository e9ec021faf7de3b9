package co.lorvodex.xlink.core.ble.characteristics.y

import characteristic.BleCharacteristic
import characteristic.XossControlPointCharacteristic
import app.ble2.CommandResponse as Packet
import command.XossYmodemUtils
import java.io.Closeable
import java.io.File
import transfer.YmodemReceiver
import transfer.YmodemSender
import quadetia.QuadetiaReceiveCharacteristic
import quadetia.QuadetiaSenderCharacteristic

class XossQuadetia(
    xossControlPointCharacteristic: XossControlPointCharacteristic,
    quadetiaSenderCharacteristic: QuadetiaSenderCharacteristic,
    quadetiaReceiveCharacteristic: QuadetiaReceiveCharacteristic,
) : Closeable {

    private val xossControlPoint: XossControlPointCharacteristic = xossControlPointCharacteristic
    private val quadetiaSender: BleCharacteristic = quadetiaSenderCharacteristic
    private val quadetiaReceiver: BleCharacteristic = quadetiaReceiveCharacteristic

    private val transferState = YmodemSender(quadetiaSenderCharacteristic) { msg -> log(msg) }
    private val responseWaiter = YmodemReceiver { msg -> log(msg) }

    var lastTransferTime: Long? = null

    init {
        quadetiaReceiveCharacteristic.listeners.add { msg -> log("XossQuadetia >>> $msg") }
    }

    fun log(msg: String) {
        quadetiaSender.device.log("XossQuadetia $msg")
    }

    suspend fun sendFile(
        filename: String,
        filepath: String,
        onProgress: (Int) -> Unit,
        highSpeed: Boolean,
    ): Boolean {
        return try {
            resetTransferState()
            log("开始发送 $filename")

            if (!File(filepath).exists()) {
                throw IllegalArgumentException("File not found: $filepath")
            }

            val start = System.currentTimeMillis()

            // Start packet (0x07)
            val bytes = filename.toByteArray()
            // Checksum is the XOR of every filename byte, then XORed with the command type. For
            // "a" (0x61) it is 0x61 xor 7 = 0x66. An empty filename gives just 7.
            val checksum = bytes.fold(0) { acc, b -> acc xor (b.toInt() and 0xff) }
            val packet = Packet(7, bytes, (checksum xor 7).toByte())

            // Await STATE_RECEIVING (8)
            val sendStartPacket = sendCommandAndAwaitStatus(
                packet = packet,
                expectedType = 8,
                commandName = "POST_FILE",
            )
            // A null result also fails here, because null?.type is never 8.
            if (sendStartPacket?.type != 8.toByte()) {
                throw IllegalArgumentException("Device status not correct: ${sendStartPacket?.describe()}")
            }
            log("Received XLinkCommands.STATE_RECEIVING")

            // First ST_C
            val firstC = responseWaiter.awaitByte()
            // The device must send 'C' before block 0 goes out. Any other byte aborts the
            // transfer.
            if (firstC != 'C'.code.toByte()) throw IllegalArgumentException("Start command not received")
            log("Received ST_C")

            // First QuadeTia packet
            val firstPacketBytes =
                transferState.buildFirstPacket(filepath) ?: throw Error("Failed to set up send file")
            log("Sent first QuadeTia packet: $firstPacketBytes")
            // Each chunk of the packet is sized by the link MTU. The lambda reads the device's
            // reply byte.
            transferState.sendPacket(quadetiaSender.device.options.mtu, firstPacketBytes) {
                responseWaiter.awaitByte()
            }

            // Second ST_C
            val secondC = responseWaiter.awaitByte()
            if (secondC != 'C'.code.toByte()) throw IllegalArgumentException("Second ST_C not received")
            log("Received second ST_C")

            // Send loop
            log("Begin Send loop")
            transferState.sendData(
                quadetiaSender.device.options.mtu,
                filepath,
                { responseWaiter.awaitByte() },
                { progress ->
                    log("Send Loop >>> percent: $progress%")
                    onProgress(progress)
                },
                highSpeed,
            )
            log("Send Loop done")

            // Finalize
            finishSending()

            sendControlPoint()
            // Exceptions from this extra control-point wait are swallowed, so a missing response
            // cannot turn a completed transfer into a failure.
            try {
                xossControlPoint.awaitResponse(true, 800L)
            } catch (e: Exception) {}

            // Set only on success. A failed transfer leaves the previous value.
            lastTransferTime = System.currentTimeMillis()
            log("Send success: $filepath, cost: ${(System.currentTimeMillis() - start)} ms")
            true
        } catch (e: Exception) {
            log("sendFile error: ${e.message}")
            false
        } finally {
            // Runs on success and failure alike, so the next transfer starts from a cleared sender
            // and an enabled receiver.
            resetTransferState()
        }
    }

    /**
     * Sender side of the end-of-file handshake: EOT, expect NAK, EOT, expect ACK. Any other reply
     * throws, and sendFile turns that into false.
     */
    suspend fun finishSending() {
        // First EOT (0x04)
        val eot1 = byteArrayOf(0x04)
        transferState.quadetiaSender.send(eot1)
        log("Sent first EOT")

        // NAK
        val nak = responseWaiter.awaitByte()
        if (nak != 0x15.toByte()) throw IllegalArgumentException("NAK not received after first EOT")
        log("Received NAK")

        // Second EOT (0x04)
        val eot2 = byteArrayOf(0x04)
        transferState.quadetiaSender.send(eot2)
        log("Sent second EOT")

        val ack = responseWaiter.awaitByte()
        if (ack != 0x06.toByte()) throw IllegalArgumentException("ACK not received after second EOT")
        log("Received ACK")
    }

    suspend fun receiveFile(
        filename: String,
        onProgress: (Int) -> Unit,
    ): String? {
        return try {
            resetTransferState()
            log("开始读取 $filename")

            val start = System.currentTimeMillis()

            // Request file (0x05)
            val bytes = filename.toByteArray()
            val checksum = bytes.fold(0) { acc, b -> acc xor (b.toInt() and 0xff) }
            val packet = Packet(5, bytes, (checksum xor 5).toByte())

            val receiveStartPacket = sendCommandAndAwaitStatus(
                packet = packet,
                expectedType = 6,
                commandName = "GET_FILE",
            )
            if (receiveStartPacket?.type != 6.toByte()) {
                throw IllegalArgumentException("Device status not correct: ${receiveStartPacket?.describe()}")
            }
            log("Received XLinkCommand.STATE_POSTING")

            // First ST_C
            transferState.quadetiaSender.send(byteArrayOf('C'.code.toByte()))
            log("Sent ST_C")

            // Read first packet
            val firstPacket = responseWaiter.awaitFirstPacket(
                { transferState.quadetiaSender.send(byteArrayOf(0x06)) },
                { transferState.quadetiaSender.send(byteArrayOf(0x15)) },
            )
            val fileInfo = XossYmodemUtils.parseFileInfo(firstPacket.payload)
            val fileNamePayload = fileInfo.first
            val fileSizePayload = fileInfo.second
            log("Received first packet: $firstPacket, fileName: $fileNamePayload, fileSize: $fileSizePayload")
            responseWaiter.store(fileInfo)

            // Second ST_C
            transferState.quadetiaSender.send(byteArrayOf('C'.code.toByte()))
            log("Sent second ST_C")

            // Receive loop
            log("Begin Receive Loop")
            val receivedFile = responseWaiter.receiveLoop(
                quadetiaSender.device.options.getFileSavePath(filename).absolutePath,
                { msg ->
                    log("Receive Loop >>> percent: $msg%")
                    onProgress(msg)
                },
                { transferState.quadetiaSender.send(byteArrayOf(0x06)) },
                { transferState.quadetiaSender.send(byteArrayOf(0x15)) },
            )
            log("Receive Loop done")

            // Receive EOT handshake
            receiveEotHandshake()

            try {
                xossControlPoint.awaitResponse(true, 800L)
            } catch (e: Exception) {}

            lastTransferTime = System.currentTimeMillis()
            log("Receive success: ${receivedFile}, cost: ${(System.currentTimeMillis() - start)} ms")
            receivedFile
        } catch (e: Exception) {
            log("getFile error: ${e.message},${e.stackTraceToString()}")
            null
        } finally {
            resetTransferState()
        }
    }

    private suspend fun sendCommandAndAwaitStatus(
        packet: Packet,
        expectedType: Byte,
        commandName: String,
    ): Packet? {
        // A null payload is sent as a single zero byte, so the frame is always type, at least one
        // payload byte, then checksum.
        val packetData = packet.payload ?: byteArrayOf(0)
        val commandBytes = byteArrayOf(packet.type, *packetData, packet.checksum)
        val maxWaitMs = 1500L
        val pollMs = 250L

        var waitedMs = 0L
        var lastSeen: Packet? = null

        // Poll the control point until the expected status arrives or the wait times out.
        lastSeen = xossControlPoint.write(commandBytes)
        if (lastSeen?.type == expectedType) {
            return lastSeen
        }

        // The budget counts poll slots, not wall time: at most 1500 / 250 = 6 awaits. A slot that
        // returns null still uses its 250 ms.
        while (waitedMs < maxWaitMs) {
            val next = xossControlPoint.awaitResponse(false, pollMs)
            if (next != null) {
                lastSeen = next
                if (next.type == expectedType) {
                    return next
                }
                log("$commandName status drift: ${next.describe()}, waiting expected=$expectedType")
            }
            waitedMs += pollMs
        }

        // On timeout this is the last non-matching status, or null if nothing arrived. Callers
        // must check the type themselves.
        return lastSeen
    }

    suspend fun sendControlPoint() {
        try {
            xossControlPoint.awaitResponse(true, 800L)
        } catch (e: Exception) {}
    }

    /**
     * Receiver mirror of finishSending: expect EOT, send NAK, expect EOT, send ACK. The two EOTs
     * must arrive in this order.
     */
    suspend fun receiveEotHandshake() {
        // First EOT
        val first = responseWaiter.awaitByte()
        if (first != 0x04.toByte()) throw IllegalArgumentException("First EOT not received")
        log("Received first EOT")

        // Send NAK
        transferState.quadetiaSender.send(byteArrayOf(0x15))
        log("Sent NAK")

        // Second EOT
        val second = responseWaiter.awaitByte()
        if (second != 0x04.toByte()) throw IllegalArgumentException("Second EOT not received")
        log("Received second EOT")

        // Send ACK
        transferState.quadetiaSender.send(byteArrayOf(0x06))
        log("Sent ACK")
    }

    /**
     * Called both before and after each transfer. It must leave the sender with no current packet
     * and a zero count.
     */
    fun resetTransferState() {
        transferState.ready = false
        transferState.current = null
        transferState.count = 0
        responseWaiter.setEnabled(true)
    }

    override fun close() {
        // no-op
    }
}
