/*
 * Runs a file transfer to a BLE device as a single shared instance. startOta checks the OtaBean,
 * starts a HandlerThread, loads OTADCmdData and turns on notifications. Once notifications are on,
 * the handler thread writes the info command. After that write succeeds, a runnable on the handler
 * thread sends one framed chunk of the file per tick. Device notifications then finish the run,
 * fail it or rewind it to a reported index. The proxy callbacks, pool threads and handler thread
 * all share index, missed_index, bundleStart and fileInputStream, and releaseOta resets them and
 * quits the thread.
 */
package com.garnefen.ota

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.garnefen.ota.bean.OtaBean
import com.garnefen.ota.cmd.data.OTADCmdData
import com.garnefen.ota.constants.GlobalConfigs
import com.garnefen.ota.interfaces.BleNotifyResponseProxy
import com.garnefen.ota.interfaces.BleRequestResponseProxy
import com.garnefen.ota.interfaces.OtaProxy
import com.garnefen.ota.interfaces.OtaStatusListener
import im.xingzhe.util.CRC16
import com.garnefen.ota.utils.DelayHolder
import com.garnefen.ota.utils.HexUtil
import com.blankj.utilcode.util.ThreadUtils
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * The constructor is private, so every caller gets the same instance from getInstance and shares
 * its fields across runs.
 */
class OtaTask private constructor() {
    private val TAG = OtaTask::class.java.simpleName

    companion object {
        /**
         * These codes go to onOtaFailed, except CODE_OTA_STOP_BY_USER, which handleFailure never
         * reports.
         */
        const val CODE_OTA_FAILED = -1
        const val CODE_INITIALIZATION_NOT_FULLY_SET = -2
        const val CODE_OTA_STOP_BY_USER = -3
        const val CODE_NOTIFY_OPEN_FAILED = -4
        const val CODE_OTA_WRITE_TIMEOUT = -5

        /**
         * REQUEST_SUCCESS is compared against proxy result codes, and any other code is treated as
         * a failure.
         */
        const val MSG_SEND_OTA_INFO = 1
        const val REQUEST_FAILED = -1
        const val REQUEST_SUCCESS = 0

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build one
         * instance.
         */
        private val lazyInstance: OtaTask by lazy { OtaTask() }

        @JvmStatic
        fun getInstance(): OtaTask = lazyInstance
    }

    private var mProxy: OtaProxy? = null
    private var mOtaBean: OtaBean? = null
    /**
     * This stays true while the send loop runs; once false, the next tick closes the stream and
     * stops, and sendOtaBundle sends nothing.
     */
    private var bundleStart: Boolean = false
    /**
     * This holds the highest percentage reported so far, so the listener only sees increasing
     * values.
     */
    private var lastPer: Int = 0

    // 超时时间（单位：毫秒）
    private val TIMEOUT_DURATION: Long = 20000  // 20秒超时时间
    /**
     * Both handlers share this thread's looper, so timeout checks and packet sends never run at
     * the same time.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var timeoutHandler: Handler? = null
    private var otaData: OTADCmdData? = null
    private var total: Int = 0
    /**
     * This is the zero-based index of the next packet to read, advanced after every tick.
     */
    private var index: Short = 0
    /**
     * A value of -1 means no resend is pending; the notify path sets it and the next loop tick
     * consumes it.
     */
    private var missed_index: Short = -1

    private val delayHolder: DelayHolder = DelayHolder()

    private var mOtaStatusListener: OtaStatusListener? = null
    var fileInputStream: FileInputStream? = null

    /**
     * This is armed again after each acknowledged packet write, so 20 s without an acknowledgment
     * fails the run.
     */
    private val timeoutRunnable = Runnable {
        handleTimeout()
    }

    /**
     * The setters return this so they can be chained before startOta.
     */
    fun setOtaStateChangeListener(listener: OtaStatusListener): OtaTask {
        this.mOtaStatusListener = listener
        return this
    }

    fun setUpOtaData(otaBean: OtaBean):OtaTask{
        this.mOtaBean = otaBean
        return this
    }

    fun setUpProxy(proxy: OtaProxy):OtaTask{
        this.mProxy = proxy
        return this
    }

    /**
     * 检查 OTA 初始化数据是否完整
     */
    private fun isInitializationComplete(): Boolean {
        // A blank mac or path, or an mtu of 0 or less, rejects the start.
        val bean = mOtaBean ?: return false
        return bean.mac.isNotBlank() &&
                bean.otaFilePath.isNotBlank() &&
                bean.mtu > 0
    }

    /**
     * Packets only start after the notify request succeeds; until then only the thread and command
     * data exist.
     */
    fun startOta() {
        val bean: OtaBean = mOtaBean ?: run {
            mOtaStatusListener?.onOtaFailed(CODE_INITIALIZATION_NOT_FULLY_SET, "Initialization param not fully set!")
            return
        }

        // 检查 OTA 数据是否完整
        if (!isInitializationComplete()) {
            mOtaStatusListener?.onOtaFailed(CODE_INITIALIZATION_NOT_FULLY_SET, "Initialization param not fully set!")
            return
        }
        // 初始化变量
        lastPer = 0

        // 初始化 HandlerThread 和 Handler
        initializeHandler()

        // 初始化 OTA 数据
        otaData = OTADCmdData(bean.otaFilePath)

        // 打开通知
        openNotify(bean)
    }

    /**
     * This goes through handleFailure, which tears everything down but keeps the listener silent
     * for this code.
     */
    fun stopOta() {
        handleFailure(CODE_OTA_STOP_BY_USER, "OTA stopped by user!")
    }

    /**
     * Each start builds a new thread, because releaseOta quits the previous one.
     */
    private fun initializeHandler() {
        handlerThread = HandlerThread("OtaHandlerThread").apply { start() }
        // Only this handler routes messages to handlerCallback; timeoutHandler only runs posted
        // runnables.
        handler = Handler(handlerThread!!.looper, handlerCallback)
        timeoutHandler = Handler(handlerThread!!.looper)
    }

    private fun openNotify(bean: OtaBean) {
        mProxy?.notify(bean.mac, GlobalConfigs.ILENS_SERVICE, GlobalConfigs.ILENS_FILE_CHARACTERISTIC, object : BleNotifyResponseProxy {
            override fun onNotify(service: String, character: String, value: ByteArray?) {
                value?.let { handleNotifyResponse(it) }
            }

            override fun onResponse(code: Int) {
                if (code == REQUEST_SUCCESS) {
                    // This moves work onto the handler thread, where handlerCallback calls
                    // sendOTAInfo.
                    handler?.sendEmptyMessage(MSG_SEND_OTA_INFO)
                } else {
                    handleFailure(CODE_NOTIFY_OPEN_FAILED, "OTA notify open failed!")
                }
            }
        })
    }

    private fun handleNotifyResponse(bytes: ByteArray) {
        Log.d(TAG, "onNotify:${bytes.joinToString()} ")
        // The first byte is an opcode, and any value other than 1, 2 or 3 is ignored.
        when (bytes[0]) {
            0x01.toByte() -> handleSuccess()
            0x02.toByte() -> handleFailure(CODE_OTA_FAILED, "OTA failed from device")
            0x03.toByte() -> handleMissedPacket(bytes)
        }
    }

    private fun handleMissedPacket(bytes: ByteArray) {
        // For example, if the loop is at index 40 and the device reports 35, the next tick resends
        // 35 and then continues with 36, 37 and so on.
        delayHolder.setMiss()
        val misIndex: Short = HexUtil.extractShortFromByteArray(bytes, 1)  // 指定字节数组与起始位置
        missed_index = misIndex
        mProxy?.clearRequest(mOtaBean!!.mac)
        // While the loop is running this is a no-op. If the loop already stopped at end of file,
        // it reopens the file, calls onOtaStarted again and restarts from missed_index.
        ThreadUtils.getCachedPool().execute {
            sendOTABundle()
        }
        Log.d(TAG, "handleMissedPacket bytes size: ${bytes.size}  index :${HexUtil.extractShortFromByteArray(bytes, 1)}")
    }

    private fun handleSuccess() {
        // releaseOta clears this too; removing it first keeps a pending timeout from firing in
        // between.
        timeoutHandler?.removeCallbacks(timeoutRunnable)  // 成功时移除超时回调
        releaseOta()
        mOtaStatusListener?.onOtaSuccess()
    }

    /**
     * State is torn down before the listener hears about the failure.
     */
    private fun handleFailure(errorCode: Int, errorMessage: String) {
        releaseOta()
        if (errorCode != CODE_OTA_STOP_BY_USER) {
            // 如果不是用户终止操作，才通知外部监听器
            mOtaStatusListener?.onOtaFailed(errorCode, errorMessage)
        }

    }

    /**
     * 超时处理函数
     */
    private fun handleTimeout(log: String = "OTA failed due to timeout!", e: IOException? = null) {
        // timeoutRunnable uses the defaults, so nothing is logged in that case.
        releaseOta()
        mOtaStatusListener?.onOtaFailed(CODE_OTA_WRITE_TIMEOUT, log)
        e?.let {
            Log.e(TAG, log, it)
        }
    }

    private fun releaseOta() {
        bundleStart = false
        lastPer = 0
        index = 0
        // The close is posted after the queue is cleared, and quitSafely still delivers messages
        // already due, so the stream closes before the looper stops.
        handler?.removeCallbacksAndMessages(null)
        timeoutHandler?.removeCallbacksAndMessages(null)
        // The local copy makes the posted close act on the stream that is open now, even if the
        // field is reassigned later.
        val stream = fileInputStream
        handler?.post {
            try {
                stream?.close()
            } catch (e: IOException) {
                Log.e(TAG, "close failed", e)
            }
        }
        handlerThread?.quitSafely()
        // Nulling handler turns later handler?.postDelayed calls from a running tick into no-ops.
        handler = null
        mOtaBean?.let {
            mProxy?.clearRequest(it.mac)
            // 关闭通知
            mProxy?.unnotify(
                it.mac,
                GlobalConfigs.ILENS_SERVICE,
                GlobalConfigs.ILENS_FILE_CHARACTERISTIC,
                object : BleRequestResponseProxy {
                    override fun onResponse(code: Int) {
                    }
                }
            )
        }
    }

    /**
     * Returning true marks every message as handled, including unknown ones.
     */
    private val handlerCallback = Handler.Callback { message: Message ->
        if (message.what == MSG_SEND_OTA_INFO) {
            sendOTAInfo(mOtaBean!!)
        }
        true
    }

    private fun sendOTAInfo(bean: OtaBean) {
        // The info command is written before any chunk, so its success is what starts the loop.
        delayHolder.reset()
        index = 0
        // Division by the payload size, rounded up, e.g. size 1000 with mtu 112 gives 10 packets. The
        // frame sends total and index as 16-bit values, so both must fit in a Short.
        total = (otaData!!.size + (bean.mtu - 12) - 1) / (bean.mtu - 12)
        mProxy?.writeNoRsp(
            mOtaBean!!.mac, otaData!!.wrapCmdData(),
            GlobalConfigs.ILENS_SERVICE,
            GlobalConfigs.ILENS_FILE_CHARACTERISTIC,
            object : BleRequestResponseProxy {
                override fun onResponse(code: Int) {
                    if (code == REQUEST_SUCCESS) {
                        // The write callback comes from the proxy, and sendOTABundle only opens
                        // the file and posts, so a pool thread is enough.
                        ThreadUtils.getCachedPool().execute {
                            sendOTABundle()
                        }
                    } else {
                        handleFailure(CODE_OTA_FAILED, "OTA failed!")
                    }
                }
            }
        )
    }

    private fun sendOTABundle() {
        // This guard makes repeated calls harmless while a loop is active.
        if (!bundleStart) {
            bundleStart = true
            mOtaStatusListener?.onOtaStarted()
            try {
                fileInputStream = FileInputStream(mOtaBean!!.otaFilePath)
                val runnable = object : Runnable {
                    override fun run() {
                        try {
                            if (bundleStart) {
                                // Check if a missed index is set
                                if (missed_index != (-1).toShort()) {
                                    Log.d(TAG, "handleMissedPacket set missed index")
                                    // The loop rewinds to the device's index and the normal
                                    // increments continue from there.
                                    index = missed_index
                                    missed_index = -1  // Reset missed index
                                }
                                sendOtaBundle(index, fileInputStream!!)
                                // This runs even on the tick that hits end of file; the following
                                // tick then stops the loop.
                                index++
                                handler?.postDelayed(this, delayHolder.getDelay())
                            } else {
                                // The stream is closed here as well as by releaseOta.
                                handler?.removeCallbacksAndMessages(null)
                                fileInputStream!!.close()
                                Log.d(TAG, "bundle stoped")
                            }
                        } catch (e: IOException) {
                            handleOtaError("OTA failed due to IOException!", e)
                        }
                    }
                }
                // The first chunk goes out 50 ms after the loop is set up.
                handler?.postDelayed(runnable, 50)
            } catch (e: IOException) {
                handleOtaError("Failed to open file for OTA!", e)
            }
        }
    }

    /**
     * This differs from handleTimeout only in the code it reports.
     */
    private fun handleOtaError(s: String, e: IOException? = null) {
        releaseOta()
        mOtaStatusListener?.onOtaFailed(CODE_OTA_FAILED, s)
        e?.let {
            Log.e(TAG, s, it)
        }
    }

    private fun sendOtaData(data: ByteArray, index: Short) {
        // Send the OTA data via the proxy with a timeout monitor
        mProxy!!.writeNoRsp(
            mOtaBean!!.mac, data,
            GlobalConfigs.ILENS_SERVICE, GlobalConfigs.ILENS_FILE_CHARACTERISTIC,
            object : BleRequestResponseProxy {
                // Only an acknowledged write arms the timeout again; a failed write ends the run
                // at once.
                override fun onResponse(code: Int) {
                    if (code == REQUEST_SUCCESS) {
                        // 重置超时计时器
                        resetTimeout()
                    } else {
                        handleFailure(CODE_OTA_FAILED, "OTA failed!")
                    }
                }
            }
        )

        // Report progress based on the last success index
        val progress = (index * 100.0f / total).toInt()
        // index is zero-based, so with total 10 the last chunk reports 90. Reaching 100 is left to
        // onOtaSuccess, which follows the device's 0x01.
        if (progress > lastPer) {
            mOtaStatusListener?.onOtaProgressChanged(progress)
            lastPer = progress
        }
        Log.d(TAG, "sendOTABundle total $total index ${index}")
    }

    private fun resetTimeout() {
        // 重置超时计时器
        timeoutHandler?.removeCallbacks(timeoutRunnable)
        timeoutHandler?.postDelayed(timeoutRunnable, TIMEOUT_DURATION)
    }

    /**
     * This is public, but it depends on the bean, total and bundleStart set up by the run.
     */
    @Throws(IOException::class)
    fun sendOtaBundle(packetIndex: Short, fileInputStream: FileInputStream) {
        try {
            val index = packetIndex
            // Chunks start at index times the payload size; with mtu 112, index 3 skips 300 bytes.
            val bytesToSkip = ((mOtaBean!!.mtu - 12) * index).toLong()
            // 将FileInputStream的通道移到开头
            fileInputStream.channel.position(0)
            fileInputStream.skip(bytesToSkip)
            Log.d(TAG, "sendOtaBundle: bytesToSkip $bytesToSkip   packetIndex $index")

            // 读取数据到缓冲区
            val otaData = ByteArray(mOtaBean!!.mtu - 12)
            // The last chunk may be short, and -1 marks end of file.
            val bytesRead = fileInputStream.read(otaData)

            if (bytesRead != -1 && bundleStart) {
                // 构建数据包
                val frame = ByteBuffer.allocate(bytesRead + 7)
                frame.put(0x02.toByte())
                frame.put(HexUtil.shortToLittleEndian(total.toShort()))
                frame.put(HexUtil.shortToLittleEndian(index))
                frame.put(HexUtil.shortToLittleEndian(bytesRead.toShort()))
                frame.put(otaData, 0, bytesRead)

                // 计算CRC校验并添加到数据包
                val crc = CRC16.getCrc16(frame.array())
                // The CRC covers the whole frame and is appended little-endian, so 100 payload
                // bytes go out as 109.
                val bytesToSend = ByteBuffer.allocate(bytesRead + 9).apply {
                    put(frame.array())
                    put(HexUtil.shortToLittleEndian(crc))
                }.array()

                // 发送数据到BLE
                sendOtaData(bytesToSend,index)
            } else {
                // Nothing is sent to the device at end of file; success waits for its 0x01
                // notification.
                bundleStart = false
                Log.d(TAG, "sendOtaBundle: end $bundleStart ")
            }
        } catch (e: IOException) {
            // handleOtaError runs releaseOta, which also posts a close of the field's stream.
            fileInputStream.close()
            handleOtaError("OTA failed due to IOException!", e)
        }
    }

}
