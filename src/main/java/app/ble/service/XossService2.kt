/*
 * Drives a bike computer's XOSS service over BLE. After connecting it turns on notifications and
 * reads the status and features. It sends framed commands through the control point and waits for
 * a matching reply, and it moves files over the data channel by YMODEM. Each public operation goes
 * through attempt, which turns silence or an exception into an error-callback report and a null or
 * false result, while cancellation still passes through. transferMutex lets only one file transfer
 * run at a time; while one runs, receiver gets the data channel's notifications, and
 * terminateFileTransmission can stop it. The device's own reports only reach handleStatus once
 * awaitNotify has started the report loop.
 */
package app.ble.service

import app.ble.BleCommandSession
import app.ble.GattDevice
import app.ble.ServiceHandler
import app.ble.channel.ReceiverCharacteristic
import app.ble.channel.SenderCharacteristic
import app.ble.xoss.XossCmdPointCharacteristic
import app.ble.xoss.XossFeaturesCharacteristic
import app.ble.xoss.XossMachineStatusCharacteristic
import app.ble2.BleUuids
import app.ble2.CommandResponse
import app.ble2.ContextHolder
import app.ble2.XossYmodemUtils
import app.continuations.ScanResultLambda
import app.dfu.DfuController
import app.ymodem.YmodemReceiver
import app.scope.getStateCloseableScope
import co.lorvodex.xlink.core.ble.dfu.DFUService
import co.lorvodex.xlink.core.model.data.AuthConfig
import co.lorvodex.xlink.core.model.data.DeviceSetting
import co.lorvodex.xlink.core.model.data.FitFile
import co.lorvodex.xlink.core.model.data.GearProfileSetting
import co.lorvodex.xlink.core.model.data.LordeVioList
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.data.OperationType
import co.lorvodex.xlink.core.model.data.PanelsSetting
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.WifiConfig
import co.lorvodex.xlink.core.model.data.WorkoutList
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.data.file.XLinkFile
import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.ValueChangeCallback
import co.lorvodex.xlink.core.model.interfaces.WorkoutFilesProgressCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceResetCommand
import com.google.gson.Gson
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.XOSSCMD
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.ymodem.FileYModemInputStream
import im.xingzhe.lib.devices.sprint.ymodem.YModems
import java.io.File
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The XOSS service of a bike computer: the UART service's control point (command frames, as
 * [CommandResponse]: code, payload, XOR checksum), machine status and features, and its data
 * channel, over which files go both ways by YMODEM (1K blocks).
 *
 * Which operation uses what:
 * - files of [XLinkFile]: workout lists (workouts.json, legacy filelist.txt), route book lists
 *   (routebooks.json, legacy routelist.txt), settings.json / Setting.json, user_profile.json,
 *   gear_profile.json, panels.json, mapping.json (key map), offline.gnss (ephemeris), crash.log
 *   (device log); a workout's FIT file under its own name; the settings are JSON of the data classes.
 * - control point codes of [XOSSCMD] and their payloads as the older device code sends them:
 *   delete (0x0D -> 0x0E), memory capacity (0x09 -> 0x0A, "free/total" in KB), ephemeris expiry
 *   (0x77 -> 0x78, seconds LE), UTC time (0x54 -> 0x55, seconds LE), reset (0xCC with 0 distance,
 *   1 setting, 2 bond, 3 all -> 0xCD), force stop (0x75 with 2, stop), status (0xFF), abort
 *   (0x1F), DFU (0xDF, then the DFU update of the device found by scanning); the legacy reset
 *   deletes Setting.json, as the older device screens do.
 * - not named anywhere in the tree, so answered through the error callback as by a device that
 *   lacks them: Wi-Fi config and auth config (load and send), and sendTime with a time zone.
 */
class XossService2(device: GattDevice) : ServiceHandler(device) {
    /**
     * The characteristics below are looked up inside this service.
     */
    override val serviceUuid: UUID
        get() = BleUuids.uartService

    /**
     * The control point carries outgoing commands and, as notifications, both their replies and
     * the device's own reports.
     */
    val cmdPointCharacteristic = XossCmdPointCharacteristic(this)
    val featuresCharacteristic = XossFeaturesCharacteristic(this)
    val machineStatusCharacteristic = XossMachineStatusCharacteristic(this)
    /**
     * The sender carries outgoing YMODEM bytes; the receiver's notifications feed the running
     * transfer through the callback added in init.
     */
    val senderCharacteristic = SenderCharacteristic(this)
    val receiverCharacteristic = ReceiverCharacteristic(this)

    /** Replies to the commands come back as notifications of the control point itself. */
    private val commandSession = BleCommandSession(cmdPointCharacteristic, cmdPointCharacteristic)

    /** Starts the firmware update of the device once it is found in DFU mode. */
    val scheduler: DfuController by lazy { DfuController(ContextHolder.contextRef.get()!!, DFUService::class.java) }

    /** One file transfer at a time; [receiver] gets the data channel's bytes while it runs. */
    private val transferMutex = Mutex()

    /**
     * Set by openTransfer and cleared in each transfer's finally, so it is non-null only while a
     * transfer holds transferMutex; volatile because the notification callback may read it on
     * another thread.
     */
    @Volatile
    private var receiver: YmodemReceiver? = null

    /**
     * Raised by terminateFileTransmission and checked before each outgoing block; openTransfer
     * resets it, so an abort only stops the transfer running at that moment.
     */
    @Volatile
    private var aborted = false

    /**
     * Cancelled and replaced on each awaitNotify, so two loops never drain the same channel.
     */
    private var reportJob: Job? = null

    /** When the last file transfer ended successfully; null before the first. */
    @Volatile
    var lastTransmissionTimeMills: Long? = null
        private set

    private val gson = Gson()

    /**
     * Bytes that arrive while no transfer runs are dropped, because receiver is null then.
     */
    init {
        receiverCharacteristic.callbacks.add(ValueChangeCallback { value -> receiver?.enqueueData(value) })
    }

    /**
     * Each step runs only for a characteristic the service found. The status is read before its
     * notifications are enabled so the current state is known without waiting for a change;
     * features are read once and never notified.
     */
    override suspend fun awaitNotify() {
        if (cmdPointCharacteristic.isCaptured) cmdPointCharacteristic.enableNotifyAsync()
        if (receiverCharacteristic.isCaptured) receiverCharacteristic.enableNotifyAsync()
        if (machineStatusCharacteristic.isCaptured) {
            machineStatusCharacteristic.read()
            machineStatusCharacteristic.enableNotifyAsync()
        }
        if (featuresCharacteristic.isCaptured) featuresCharacteristic.read()
        // Frames that no command waits for are the device's own reports (idle, motion).
        reportJob?.cancel()
        // The loop lives in the device's state scope and ends when that scope closes, when the
        // channel closes, or when the next awaitNotify cancels it.
        reportJob = device.getStateCloseableScope().launch {
            for (frame in commandSession.channel) handleStatus(frame.head, frame.payload)
        }
    }

    /**
     * A running receive is marked cancelled and the report loop stopped before the parent close
     * runs.
     */
    override fun close() {
        receiver?.cancelled = true
        reportJob?.cancel()
        super.close()
    }

    // ---- control point ----

    private fun frame(code: Int, payload: ByteArray): ByteArray {
        // A command without data still carries one zero byte, as Commands.createRaw writes it.
        val content = if (payload.isEmpty()) byteArrayOf(0) else payload
        // The checksum XORs the code with every content byte. e.g. code 0x09 with its single
        // padding zero gives 0x09; code 0x54 with 01 02 03 04 gives 0x54^0x01^0x02^0x03^0x04 =
        // 0x50.
        val checksum = content.fold(code and 0xFF) { acc, b -> acc xor (b.toInt() and 0xFF) }
        return CommandResponse(code.toByte(), content, checksum.toByte()).toBytes()
    }

    /**
     * The reply timeout defaults to 15 s. matches chooses which incoming frame answers this
     * command, and the default accepts any frame.
     */
    private suspend fun request(
        cmd: XOSSCMD,
        payload: ByteArray = byteArrayOf(),
        timeoutMillis: Long = 15000L,
        matches: (CommandResponse) -> Boolean = { true },
    ): CommandResponse? = commandSession.writeCommand(frame(cmd.value.toInt(), payload), timeoutMillis, {}, matches)

    private fun CommandResponse.codeIs(cmd: XOSSCMD) = (head.toInt() and 0xFF) == cmd.value.toInt()

    /** The device's failure states: verification failed, file not found, out of memory, not idle, analysis failed. */
    private fun CommandResponse.isFailure() = (head.toInt() and 0xFF) in 0x11..0x15 || (head.toInt() and 0xFF) == 0x0C

    /**
     * A null from block means no matching reply arrived and is reported as "No answer from the
     * device". Other exceptions are logged and reported with their message, while
     * CancellationException is rethrown so the caller still stops. Both failures return null,
     * which the Boolean callers turn into false with == true.
     */
    private suspend fun <T> attempt(op: OperationType, fileName: String?, errorCallback: ErrorCallback?, block: suspend () -> T?): T? =
        try {
            block() ?: null.also { errorCallback?.onError(XLinkError(op, "No answer from the device", fileName)) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            device.log("XossService2 ${op.name} failed: ${e.message}")
            errorCallback?.onError(XLinkError(op, e.message ?: e.toString(), fileName))
            null
        }

    /**
     * Reports the operation as unsupported and returns null without sending anything to the
     * device.
     */
    private fun <T> unsupported(op: OperationType, errorCallback: ErrorCallback?): T? {
        errorCallback?.onError(XLinkError(op, "Not supported by the device"))
        return null
    }

    /**
     * Reads the first four bytes as an unsigned little-endian count, e.g. 10 27 00 00 gives 0x2710
     * = 10000. The only caller first checks that the payload has at least four bytes.
     */
    private fun seconds(payload: ByteArray): Long =
        (0 until 4).fold(0L) { acc, i -> acc or ((payload[i].toLong() and 0xFF) shl (8 * i)) }

    // ---- YMODEM file channel ----

    private suspend fun sendBytes(data: ByteArray) {
        // Each write fits one ATT payload, the MTU minus its 3-byte header, and never less than 20
        // bytes. e.g. MTU 247 gives 244-byte pieces, and the default MTU 23 gives 20.
        val chunk = (device.currentMtu - 3).coerceAtLeast(20)
        var offset = 0
        while (offset < data.size) {
            val end = minOf(offset + chunk, data.size)
            // A failed write ends the whole transfer; pieces already written are not sent again.
            if (!senderCharacteristic.writeAsync(data.copyOfRange(offset, end))) {
                throw IllegalStateException("Data channel write failed")
            }
            offset = end
        }
    }

    /**
     * aborted and receiver are set before the command goes out, so data sent right after the reply
     * is not lost. The reply must be the expected state within 5 s; a failure code or silence
     * throws, with the reply's description or null.
     */
    private suspend fun openTransfer(cmd: XOSSCMD, name: String, expected: XOSSCMD, rx: YmodemReceiver) {
        aborted = false
        receiver = rx
        val response = request(cmd, name.toByteArray(), 5000L) { it.codeIs(expected) || it.isFailure() }
        if (response == null || !response.codeIs(expected)) {
            throw IllegalStateException("Device status not correct: ${response?.describe()}")
        }
    }

    /** Reads [name] from the device into its save path; the path, or an exception. */
    private suspend fun receiveFile(name: String, progress: (Int) -> Unit): String = transferMutex.withLock {
        // This receiver only logs through the device; data reaches it through the init callback
        // once openTransfer installs it.
        val rx = YmodemReceiver { device.log("XossService2 $it") }
        try {
            openTransfer(XOSSCMD.CMD_GET_FILE, name, XOSSCMD.STATE_POSTING, rx)
            val ack: suspend () -> Unit = { sendBytes(byteArrayOf(YModems.ACK)) }
            val nak: suspend () -> Unit = { sendBytes(byteArrayOf(YModems.NAK)) }
            // The first 'C' asks the device for block 0, which gives the file name and size; the
            // second 'C' asks for the data blocks.
            sendBytes(byteArrayOf(YModems.ST_C))
            rx.receivePacketWithRetry(ack, nak) { rx.parseFileHeader(XossYmodemUtils.parseHeader(it.data)) }
            sendBytes(byteArrayOf(YModems.ST_C))
            // The data is saved to the device's save path for the remote name, and progress gets
            // the receiver's percentage.
            val path = rx.receiveFile(device.getFileSavePath(name).absolutePath, progress, ack, nak) {
                // End of file: EOT, NAK, EOT, ACK.
                rx.finishTransmission(ack)
                nak()
                rx.finishTransmission(ack)
                ack()
            }
            lastTransmissionTimeMills = System.currentTimeMillis()
            path
        } finally {
            // Cleared on success, failure and cancellation alike; withLock then releases the
            // mutex.
            receiver = null
        }
    }

    private suspend fun awaitReply(rx: YmodemReceiver, expected: Byte, what: String) {
        // Silence or any other byte fails the transfer, and the message names what came instead.
        val reply = rx.readByteWithTimeout()
        if (reply != expected) throw IllegalStateException("$what not received: $reply")
    }

    /** Sends [block] until the device ACKs it; a NAK asks for it again. */
    private suspend fun sendBlock(rx: YmodemReceiver, block: ByteArray) {
        // At most five tries: a NAK resends the block, an abort or any other reply fails at once,
        // and five NAKs in a row fail the transfer.
        repeat(5) {
            if (aborted) throw IllegalStateException("Transfer aborted")
            sendBytes(block)
            when (rx.readByteWithTimeout()) {
                YModems.ACK -> return
                YModems.NAK -> {}
                else -> throw IllegalStateException("Unexpected reply to YMODEM block")
            }
        }
        throw IllegalStateException("YMODEM block not acknowledged")
    }

    /** Writes the local file [localPath] to the device as [name]; true, or an exception. */
    private suspend fun sendFileInternal(name: String, localPath: String, progress: (Int) -> Unit): Boolean = transferMutex.withLock {
        val file = File(localPath)
        // A missing local file fails before the device is asked for anything.
        if (!file.exists()) throw IllegalArgumentException("File not found: $localPath")
        val rx = YmodemReceiver { device.log("XossService2 $it") }
        // The stream is closed in finally on every path, including an empty file.
        val input = FileYModemInputStream(file)
        try {
            // POST_FILE is 0x07, the code XOSSCMD names STATE_SENDING
            openTransfer(XOSSCMD.STATE_SENDING, name, XOSSCMD.STATE_RECEIVING, rx)
            awaitReply(rx, YModems.ST_C, "Start command")
            // Block 0 carries "name size"; the device asks with a second 'C' for the data.
            // The stream's own block 0 names the local file; the device gets the remote name.
            input.firstPacket ?: throw IllegalStateException("Empty file: $localPath")
            // The header is padded with zeros to YModems.DATA_SIZE, e.g. "settings.json 2048"
            // followed by zeros for a 2048-byte file.
            val header = "$name ${file.length()}".toByteArray(Charsets.ISO_8859_1).copyOf(YModems.DATA_SIZE)
            sendBlock(rx, YModems.createYModemRaw(YModems.SOH, 0, header))
            awaitReply(rx, YModems.ST_C, "Second start command")
            // Only the data blocks after the header use the larger block size.
            input.isUseBigDataSize = true
            var sent = 0L
            while (true) {
                val packet = input.readPacket() ?: break
                sendBlock(rx, YModems.toBytes(packet))
                // sent is capped at the file length because the last block is padded. e.g. a
                // 2500-byte file in 1024-byte blocks reports 40, 81, then 100 rather than 122.
                sent = minOf(file.length(), sent + packet.data.size)
                progress((sent * 100 / file.length()).toInt())
            }
            // The close is EOT, the device's NAK, EOT again, then the device's final ACK; any
            // other reply fails the send.
            sendBytes(byteArrayOf(YModems.EOT))
            awaitReply(rx, YModems.NAK, "NAK")
            sendBytes(byteArrayOf(YModems.EOT))
            awaitReply(rx, YModems.ACK, "ACK")
            lastTransmissionTimeMills = System.currentTimeMillis()
            true
        } finally {
            input.close()
            receiver = null
        }
    }

    /**
     * The received file is parsed whole by Gson into type, and a parse error is reported through
     * attempt like a transfer error.
     */
    private suspend fun <T> loadJson(file: XLinkFile, type: Class<T>, op: OperationType, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): T? =
        attempt(op, file.fileName, errorCallback) {
            val path = receiveFile(file.fileName) { progressCallback?.onProgress(it) }
            gson.fromJson(File(path).readText(), type)
        }

    private suspend fun loadLines(file: XLinkFile, op: OperationType, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): List<String>? =
        attempt(op, file.fileName, errorCallback) {
            // Blank lines are dropped before the caller turns the lines into structs.
            File(receiveFile(file.fileName) { progressCallback?.onProgress(it) }).readLines().filter { it.isNotBlank() }
        }

    private suspend fun sendJson(value: Any?, file: XLinkFile, op: OperationType, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        attempt(op, file.fileName, errorCallback) {
            // The value is first written as JSON to the device's save path under the remote name,
            // and that local copy is the file that gets sent.
            val local = device.getFileSavePath(file.fileName)
            // A null value throws inside attempt, so it is reported as "Nothing to send" and the
            // call returns false.
            local.writeText(gson.toJson(value ?: throw IllegalArgumentException("Nothing to send")))
            sendFileInternal(file.fileName, local.absolutePath) { progressCallback?.onProgress(it) }
        } == true

    // ---- the device operations ----

    suspend fun syncWorkoutList(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): List<WorkoutStruct>? =
        loadJson(XLinkFile.WORKOUTS, WorkoutList::class.java, OperationType.SYNC_WORKOUT_LIST, errorCallback, progressCallback)
            ?.let { WorkoutStruct.fromWorkoutList(it) }

    /**
     * The legacy text list comes back as lines and is parsed by WorkoutStruct.fromWorkoutTxt.
     */
    suspend fun syncWorkoutListLegacy(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): List<WorkoutStruct>? =
        loadLines(XLinkFile.WORKOUTS_LEGACY, OperationType.SYNC_WORKOUT_LIST_LEGACY, errorCallback, progressCallback)
            ?.let { WorkoutStruct.fromWorkoutTxt(it) }

    suspend fun getLordeVioList(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): LordeVioList? =
        loadJson(XLinkFile.ROUTE_BOOKS, LordeVioList::class.java, OperationType.SYNC_ROUTE_BOOK_LIST, errorCallback, progressCallback)

    suspend fun syncLordeVioListLegacy(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): List<LordeVioStruct>? =
        loadLines(XLinkFile.ROUTE_BOOKS_LEGACY, OperationType.SYNC_ROUTE_BOOK_LIST_LEGACY, errorCallback, progressCallback)
            ?.let { LordeVioStruct.fromLordeVioTxt(it) }

    suspend fun syncSettings(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): DeviceSetting? =
        loadJson(XLinkFile.SETTINGS, DeviceSetting::class.java, OperationType.SYNC_SETTINGS, errorCallback, progressCallback)

    suspend fun syncSettingsLegacy(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): DeviceSettingLegacy? =
        loadJson(XLinkFile.SETTING_LEGACY, DeviceSettingLegacy::class.java, OperationType.SYNC_SETTINGS_LEGACY, errorCallback, progressCallback)

    suspend fun loadUserProfile(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): UserProfileSetting? =
        loadJson(XLinkFile.USER_PROFILE, UserProfileSetting::class.java, OperationType.SYNC_USER_PROFILE, errorCallback, progressCallback)

    suspend fun loadGearProfile(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): GearProfileSetting? =
        loadJson(XLinkFile.GEAR_PROFILE, GearProfileSetting::class.java, OperationType.SYNC_GEAR_PROFILE, errorCallback, progressCallback)

    suspend fun loadPanels(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): PanelsSetting? =
        loadJson(XLinkFile.PANELS, PanelsSetting::class.java, OperationType.SYNC_PANELS, errorCallback, progressCallback)

    /**
     * Reports unsupported and returns null at once; no request reaches the device.
     */
    @Suppress("UNUSED_PARAMETER")
    fun loadWifiConfig(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): WifiConfig? =
        unsupported(OperationType.SYNC_WIFI_CONFIG, errorCallback)

    @Suppress("UNUSED_PARAMETER")
    fun getAuthConfig(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): AuthConfig? =
        unsupported(OperationType.SYNC_AUTH_CONFIG, errorCallback)

    suspend fun syncKeyMapSetting(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): String? =
        attempt(OperationType.SYNC_KEY_MAP_SETTING, XLinkFile.MAPPING.fileName, errorCallback) {
            File(receiveFile(XLinkFile.MAPPING.fileName) { progressCallback?.onProgress(it) }).readText()
        }

    suspend fun sendSetting(setting: DeviceSettingLegacy?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        sendJson(setting, XLinkFile.SETTING_LEGACY, OperationType.SEND_SETTINGS_LEGACY, errorCallback, progressCallback)

    suspend fun sendSettings(setting: DeviceSetting?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        sendJson(setting, XLinkFile.SETTINGS, OperationType.SEND_SETTINGS, errorCallback, progressCallback)

    suspend fun sendUserProfile(setting: UserProfileSetting?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        sendJson(setting, XLinkFile.USER_PROFILE, OperationType.SEND_USER_PROFILE, errorCallback, progressCallback)

    suspend fun sendGearProfile(setting: GearProfileSetting?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        sendJson(setting, XLinkFile.GEAR_PROFILE, OperationType.SEND_GEAR_PROFILE, errorCallback, progressCallback)

    suspend fun sendPanels(panels: PanelsSetting?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        sendJson(panels, XLinkFile.PANELS, OperationType.SEND_PANELS, errorCallback, progressCallback)

    /**
     * unsupported always gives null, so this, sendAuthConfig and sendTime always return false
     * after reporting.
     */
    @Suppress("UNUSED_PARAMETER")
    fun sendWifiConfig(config: WifiConfig?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        unsupported<Boolean>(OperationType.SEND_WIFI_CONFIG, errorCallback) == true

    @Suppress("UNUSED_PARAMETER")
    fun sendAuthConfig(config: AuthConfig?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        unsupported<Boolean>(OperationType.SEND_AUTH_CONFIG, errorCallback) == true

    /**
     * A null file is reported as "No ephemeris file"; the file always goes to the device under the
     * ephemeris name, whatever its local name.
     */
    suspend fun sendEphemeris(file: File?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): Boolean =
        attempt(OperationType.SEND_EPHEMERIS_FILE, XLinkFile.OFFLINE_EPHEMERIS.fileName, errorCallback) {
            val local = file ?: throw IllegalArgumentException("No ephemeris file")
            sendFileInternal(XLinkFile.OFFLINE_EPHEMERIS.fileName, local.absolutePath) { progressCallback?.onProgress(it) }
        } == true

    suspend fun getEphemerisExpiredTime(errorCallback: ErrorCallback?): Long? =
        attempt(OperationType.SYNC_EPHEMERIS_EXPIRED_TIME, null, errorCallback) {
            // Frames other than the expiry reply are ignored until the timeout. A payload shorter
            // than four bytes gives null, which is reported as no answer.
            request(XOSSCMD.CMD_REQUEST_GNSS_EXPIRED_TIME) { (it.head.toInt() and 0xFF) == Commands.RESPONSE_GNSS_EXPIRED_TIME.toInt() and 0xFF }
                ?.payload?.takeIf { it.size >= 4 }?.let { seconds(it) }
        }

    suspend fun syncDeviceStorageUsage(errorCallback: ErrorCallback?): Pair<Long, Long>? =
        attempt(OperationType.SYNC_DEVICE_STORAGE_USAGE, null, errorCallback) {
            // e.g. a payload "1024/8192" with zero padding gives Pair(1024, 8192) in KB. A payload
            // without a '/' or with non-digits throws, and attempt reports that.
            request(XOSSCMD.CMD_REQUEST_MEMORY_CAPACITY) { it.codeIs(XOSSCMD.STATE_DEVICE_MEMORY_CAPACITY) }?.let {
                // "free/total" in KB, zero-padded
                val values = String(it.payload).trim('\u0000', ' ').split("/")
                Pair(values[0].toLong(), values[1].toLong())
            }
        }

    /**
     * Files are fetched one by one in list order. A workout that fails is reported and left out,
     * so the result can be shorter than the list; index is the workout's position, passed to
     * progress.
     */
    suspend fun getFitFiles(workouts: List<WorkoutStruct>, errorCallback: ErrorCallback?, progressCallback: WorkoutFilesProgressCallback?): List<FitFile> =
        workouts.mapIndexedNotNull { index, workout ->
            attempt(OperationType.GET_FIT_FILES, workout.name, errorCallback) {
                FitFile(workout.name, receiveFile(workout.name) { progressCallback?.onProgress(index, workout, it) })
            }
        }

    /**
     * There is no error callback here, so a failure is only logged and gives null.
     */
    suspend fun getFile(path: String, progressCallback: ProgressCallback?): String? =
        attempt(OperationType.GET_DEVICE_LOG, path, null) { receiveFile(path) { progressCallback?.onProgress(it) } }

    /**
     * There is no error callback here either; a failure is only logged and returns false.
     */
    suspend fun sendFile(remoteName: String, localPath: String, progressCallback: ProgressCallback?): Boolean =
        attempt(OperationType.SEND_SETTINGS, remoteName, null) {
            sendFileInternal(remoteName, localPath) { progressCallback?.onProgress(it) }
        } == true

    suspend fun getDeviceLog(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?): String? =
        attempt(OperationType.GET_DEVICE_LOG, XLinkFile.CRASH_LOG.fileName, errorCallback) {
            receiveFile(XLinkFile.CRASH_LOG.fileName) { progressCallback?.onProgress(it) }
        }

    suspend fun deleteDeletable(deletable: IDeletable, errorCallback: ErrorCallback?): Boolean =
        deleteFile(deletable.fileNameForDelete, OperationType.DELETE_FILE, errorCallback)

    /**
     * A failure code ends the wait early and is thrown with its description. Silence until the
     * timeout gives null, which is reported as no answer.
     */
    private suspend fun deleteFile(name: String, op: OperationType, errorCallback: ErrorCallback?): Boolean =
        attempt(op, name, errorCallback) {
            request(XOSSCMD.CMD_DELETE_FILE, name.toByteArray()) {
                it.codeIs(XOSSCMD.STATE_DEL_FILE_ON_SUCCESSFUL) || it.isFailure()
            }?.let { it.codeIs(XOSSCMD.STATE_DEL_FILE_ON_SUCCESSFUL) || throw IllegalStateException(it.describe()) }
        } == true

    suspend fun sendUTCTime(timeInMs: Long, errorCallback: ErrorCallback?): Boolean =
        attempt(OperationType.SEND_UTC_TIME, null, errorCallback) {
            // The time is cut to whole seconds as an Int and sent little-endian, e.g. 1000000 ms
            // gives 1000 = E8 03 00 00.
            val secs = (timeInMs / 1000L).toInt()
            val payload = ByteArray(4) { i -> (secs shr (8 * i)).toByte() }
            request(XOSSCMD.CMD_REQUEST_SEND_TIME, payload) { it.codeIs(XOSSCMD.CMD_RESPONSE_SEND_TIME) }?.let { true }
        } == true

    @Suppress("UNUSED_PARAMETER")
    fun sendTime(tz: Long, date: Long, errorCallback: ErrorCallback?): Boolean =
        unsupported<Boolean>(OperationType.SEND_UTC_TIME, errorCallback) == true

    suspend fun resetDevice(command: XBluetoothDeviceResetCommand?, errorCallback: ErrorCallback?): Boolean =
        attempt(OperationType.RESET_DEVICE, null, errorCallback) {
            // A null command resets everything.
            val type: Byte = when (command ?: XBluetoothDeviceResetCommand.RESET_ALL) {
                XBluetoothDeviceResetCommand.RESET_DISTANCE -> 0
                XBluetoothDeviceResetCommand.RESET_SETTING -> 1
                XBluetoothDeviceResetCommand.RESET_BOND -> 2
                XBluetoothDeviceResetCommand.RESET_ALL -> 3
            }
            // A failure code ends the wait early and is thrown; only the reset reply counts as
            // success.
            request(XOSSCMD.CMD_REQUEST_RESET, byteArrayOf(type)) {
                it.codeIs(XOSSCMD.CMD_RESPONSE_RESET) || it.isFailure()
            }?.let { it.codeIs(XOSSCMD.CMD_RESPONSE_RESET) || throw IllegalStateException(it.describe()) }
        } == true

    /** The older devices reset their settings by losing Setting.json. */
    suspend fun resetDeviceLegacy(errorCallback: ErrorCallback?): Boolean =
        deleteFile(XLinkFile.SETTING_LEGACY.fileName, OperationType.RESET_DEVICE_LEGACY, errorCallback)

    /**
     * matches keeps its default, so any frame that comes back within the timeout counts as
     * success.
     */
    suspend fun forceStopDeviceMotion(errorCallback: ErrorCallback?): Boolean =
        attempt(OperationType.FORCE_STOP_DEVICE_MOTION, null, errorCallback) {
            // FORCE_STOP (0x75, XOSSCMD's CMD_REQUEST_DATA_RECORD) with 2, stop recording
            request(XOSSCMD.CMD_REQUEST_DATA_RECORD, byteArrayOf(Commands.CMD_CONTENT_STOP_RECORD))?.let { true }
        } == true

    suspend fun refreshDeviceStatus(errorCallback: ErrorCallback?) {
        attempt(OperationType.REFRESH_DEVICE_STATUS, null, errorCallback) {
            // The polled reply goes to the same handleStatus that the report loop feeds.
            request(XOSSCMD.CMD_REQUEST_DEVICE_STATE)?.also { handleStatus(it.head, it.payload) }
        }
    }

    /**
     * The flags are set before the abort command goes out, so a running send stops at its next
     * block and a running receive sees cancelled even if the write fails. The result is whether
     * the command write succeeded.
     */
    suspend fun terminateFileTransmission(errorCallback: ErrorCallback?): Boolean {
        aborted = true
        receiver?.cancelled = true
        return attempt(OperationType.TERMINATE_FILE_TRANSMISSION, null, errorCallback) {
            cmdPointCharacteristic.writeAsync(frame(XOSSCMD.CMD_ABORT.value.toInt(), byteArrayOf()))
        } == true
    }

    /**
     * A null file is reported as "No firmware file" before anything is sent.
     */
    suspend fun ota(zipFile: File?, progressCallback: ProgressCallback, errorCallback: ErrorCallback?): Boolean =
        attempt(OperationType.OTA, zipFile?.name, errorCallback) {
            val file = zipFile ?: throw IllegalArgumentException("No firmware file")
            // The device restarts into DFU mode and gives no reply; the update starts once it is found again.
            cmdPointCharacteristic.writeAsync(frame(XOSSCMD.CMD_REQUEST_DFU.value.toInt(), byteArrayOf()))
            val result = Ref.BooleanRef()
            // ScanResultLambda looks for the device's address and runs the update, leaving the
            // outcome in result; coroutineScope waits for all it launches before result is read.
            coroutineScope { ScanResultLambda(result, device.address, this@XossService2, file, progressCallback).run(this) }
            result.element
        } == true
}
