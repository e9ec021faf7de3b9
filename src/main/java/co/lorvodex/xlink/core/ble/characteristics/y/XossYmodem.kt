package co.lorvodex.xlink.core.ble.characteristics.y

import app.ble.CharacteristicHandler as BleCharacteristic
import app.ble.BleCommandSession as XossControlPointCharacteristic
import app.ble2.CommandResponse as Packet
import app.ble2.XossYmodemUtils
import java.io.Closeable
import java.io.File
import app.ymodem.YmodemReceiver
import app.ymodem.YmodemSender
import app.ble.channel.ReceiverCharacteristic
import app.ble.channel.SenderCharacteristic
import co.lorvodex.xlink.core.model.interfaces.ValueChangeCallback
import im.xingzhe.lib.devices.sprint.ymodem.YModems
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import ymodem.YmodemSession
import ymodem.YmodemValueCallback
import ymodem.coroutines.ImportProgress
import ymodem.coroutines.ReceiveWaitLambda
import ymodem.coroutines.SendAckFinalLambda

class XossYmodem(
    xossControlPointCharacteristic: XossControlPointCharacteristic,
    ymodemSenderCharacteristic: SenderCharacteristic,
    ymodemReceiveCharacteristic: ReceiverCharacteristic,
) : Closeable {

    private val xossControlPoint: XossControlPointCharacteristic = xossControlPointCharacteristic
    private val ymodemSender: BleCharacteristic = ymodemSenderCharacteristic
    private val ymodemReceiver: BleCharacteristic = ymodemReceiveCharacteristic

    private val transferState = YmodemSender(ymodemSenderCharacteristic) { msg -> log(msg) }
    private val responseWaiter = YmodemReceiver { msg -> log(msg) }

    var lastTransferTime: Long? = null

    internal val device = ymodemSender.service.device

    init {
        // Feeds sendFile/receiveFile's receiver while no session form transfer runs.
        ymodemReceiveCharacteristic.callbacks.add(ValueChangeCallback { msg -> log("XossYmodem >>> ${msg.contentToString()}"); if (session == null) responseWaiter.enqueueData(msg) })
    }

    fun log(msg: String) {
        device.log("XossYmodem $msg")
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
            val firstC = responseWaiter.readByteWithTimeout()
            // The device must send 'C' before block 0 goes out. Any other byte aborts the
            // transfer.
            if (firstC != 'C'.code.toByte()) throw IllegalArgumentException("Start command not received")
            log("Received ST_C")

            // First YMODEM packet
            val firstPacketBytes =
                transferState.createFirstPacket(filename, filepath) ?: throw IllegalStateException("Failed to set up send file")
            log("Sent first YMODEM packet: $firstPacketBytes")
            // Each chunk of the packet is sized by the link MTU. The lambda reads the device's
            // reply byte.
            transferState.sendPacket(device.currentMtu, firstPacketBytes) {
                responseWaiter.readByteWithTimeout() == YModems.ACK
            }

            // Second ST_C
            val secondC = responseWaiter.readByteWithTimeout()
            if (secondC != 'C'.code.toByte()) throw IllegalArgumentException("Second ST_C not received")
            log("Received second ST_C")

            // Send loop
            log("Begin Send loop")
            transferState.sendFile(
                device.currentMtu,
                filepath,
                { responseWaiter.readByteWithTimeout() == YModems.ACK },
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
                xossControlPoint.runLocked(800L, { true }) { true }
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
        ymodemSender.writeAsync(eot1)
        log("Sent first EOT")

        // NAK
        val nak = responseWaiter.readByteWithTimeout()
        if (nak != 0x15.toByte()) throw IllegalArgumentException("NAK not received after first EOT")
        log("Received NAK")

        // Second EOT (0x04)
        val eot2 = byteArrayOf(0x04)
        ymodemSender.writeAsync(eot2)
        log("Sent second EOT")

        val ack = responseWaiter.readByteWithTimeout()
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
            ymodemSender.writeAsync(byteArrayOf('C'.code.toByte()))
            log("Sent ST_C")

            // Read first packet
            val firstPacket = responseWaiter.receivePacketWithRetry(
                { ymodemSender.writeAsync(byteArrayOf(0x06)) },
                { ymodemSender.writeAsync(byteArrayOf(0x15)) },
            ) {}
            val fileInfo = XossYmodemUtils.parseHeader(firstPacket.data)
            val fileNamePayload = fileInfo.first
            val fileSizePayload = fileInfo.second
            log("Received first packet: $firstPacket, fileName: $fileNamePayload, fileSize: $fileSizePayload")
            responseWaiter.parseFileHeader(fileInfo)

            // Second ST_C
            ymodemSender.writeAsync(byteArrayOf('C'.code.toByte()))
            log("Sent second ST_C")

            // Receive loop
            log("Begin Receive Loop")
            val receivedFile = responseWaiter.receiveFile(
                device.getFileSavePath(filename).absolutePath,
                { msg ->
                    log("Receive Loop >>> percent: $msg%")
                    onProgress(msg)
                },
                { ymodemSender.writeAsync(byteArrayOf(0x06)) },
                { ymodemSender.writeAsync(byteArrayOf(0x15)) },
                {},
            )
            log("Receive Loop done")

            // Receive EOT handshake
            receiveEotHandshake()

            try {
                xossControlPoint.runLocked(800L, { true }) { true }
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
        lastSeen = xossControlPoint.writeCommand(commandBytes, pollMs, {}) { true }
        if (lastSeen?.type == expectedType) {
            return lastSeen
        }

        // The budget counts poll slots, not wall time: at most 1500 / 250 = 6 awaits. A slot that
        // returns null still uses its 250 ms.
        while (waitedMs < maxWaitMs) {
            val next = xossControlPoint.runLocked(pollMs, { true }) { true }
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
            xossControlPoint.runLocked(800L, { true }) { true }
        } catch (e: Exception) {}
    }

    /**
     * Receiver mirror of finishSending: expect EOT, send NAK, expect EOT, send ACK. The two EOTs
     * must arrive in this order.
     */
    suspend fun receiveEotHandshake() {
        // First EOT
        val first = responseWaiter.readByteWithTimeout()
        if (first != 0x04.toByte()) throw IllegalArgumentException("First EOT not received")
        log("Received first EOT")

        // Send NAK
        ymodemSender.writeAsync(byteArrayOf(0x15))
        log("Sent NAK")

        // Second EOT
        val second = responseWaiter.readByteWithTimeout()
        if (second != 0x04.toByte()) throw IllegalArgumentException("Second EOT not received")
        log("Received second EOT")

        // Send ACK
        ymodemSender.writeAsync(byteArrayOf(0x06))
        log("Sent ACK")
    }

    /**
     * Called both before and after each transfer. It must leave the sender with no current packet
     * and a zero count.
     */
    fun resetTransferState() {
        transferState.close(false)
        responseWaiter.cancelled = false
    }

    override fun close() {
        // no-op
        closed = true
    }

    // ---- the session form of the file channel (ymodem/*) ----
    /** The data channel's writing side; YmodemSender writes the blocks through it. */
    internal val writer: BleCharacteristic = ymodemSender
    /** The transfer that owns the data channel, claimed and released by SessionGuardLambda. */
    @Volatile var session: YmodemSession? = null
    /** Set by close(): no session opens any more. */
    @Volatile var closed = false
    /** Set while the channel is being stopped: a new session is refused, a running one ends without READY. */
    @Volatile var stopping = false
    /** NEEDS_RESET until a reset or a session that ends cleanly. */
    @Volatile var state = ImportProgress.NEEDS_RESET
    init { ymodemReceiver.callbacks.add(YmodemValueCallback(this)) }

    internal suspend fun sendByte(session: YmodemSession, b: Byte) {
        if (!writer.writeAsync(byteArrayOf(b))) throw IllegalStateException("Data channel write failed")
    }
    /** A control point command of the session's transfer: a lone 'C' on the data channel is kept from the moment it
     *  goes out (started), everything once the device gave [expected] (finished); YmodemValueCallback reads both. */
    internal suspend fun sendCommand(session: YmodemSession, packet: Packet, expected: Byte, name: String): Packet? {
        session.started = true
        val response = sendCommandAndAwaitStatus(packet, expected, name)
        if (response?.code == expected) session.finished = true
        return response
    }
    /** The device's answer to a block: true for ACK, false for NAK; CAN or anything else ends the transfer. */
    internal suspend fun awaitResponse(session: YmodemSession): Boolean = when (val reply = session.receiver.readByteWithTimeout()) {
        YModems.ACK -> true
        YModems.NAK -> false
        YModems.CAN -> throw IllegalStateException("Transfer cancelled by the device")
        else -> throw IllegalStateException("Unexpected reply to YMODEM block: $reply")
    }
    /** Sender's end of file: EOT, NAK, EOT, ACK. */
    internal suspend fun finishTransfer(session: YmodemSession) {
        sendByte(session, YModems.EOT)
        if (session.receiver.readByteWithTimeout() != YModems.NAK) throw IllegalArgumentException("NAK not received after first EOT")
        sendByte(session, YModems.EOT)
        if (session.receiver.readByteWithTimeout() != YModems.ACK) throw IllegalArgumentException("ACK not received after second EOT")
    }
    /** Receiver's end of file: EOT, NAK, EOT, ACK (a repeated last block is ACKed again), as XossService2 does it. */
    internal suspend fun receivePacket(session: YmodemSession) {
        session.receiver.finishTransmission(SendAckFinalLambda(this, session)::invoke)
        sendByte(session, YModems.NAK)
        session.receiver.finishTransmission(SendAckFinalLambda(this, session)::invoke)
        sendByte(session, YModems.ACK)
    }
    /** The next bytes of the data channel, or null when none come within a second. */
    internal suspend fun receiveWait(session: YmodemSession): ByteArray? =
        withTimeoutOrNull(1000L) { byteArrayOf(session.receiver.readByteWithTimeout()) }
    /** Runs a receive step whose end of file must be answered even when the caller is cancelled. */
    suspend fun runReceive(block: suspend () -> Unit) = withContext(NonCancellable) { block() }
    /** Runs the closing handshake of a send; it completes even when the caller is cancelled. */
    suspend fun execute(block: suspend () -> Unit) = withContext(NonCancellable) { block() }
    /** In a claimed session: aborts what the device may still send (CAN CAN) and waits until the channel is quiet. */
    suspend fun reset(): Boolean {
        val session = session ?: return false
        if (!writer.writeAsync(byteArrayOf(YModems.CAN, YModems.CAN))) return false
        session.finished = true
        while (ReceiveWaitLambda(this, session).invoke() != null) { }
        session.finished = false
        state = ImportProgress.READY
        return true
    }
}
