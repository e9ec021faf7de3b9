/*
 * Decodes a FIT file with FitManager, feeds each decoded message to a FitImporter, and turns this
 * callback-driven decoding into one suspending call. decode holds a mutex so only one file is in
 * progress, stores a continuation and starts decoding through onFitReceived. The callback object
 * forwards messages to fitProcessor and calls finish on the closing null message or on an error.
 * finish resumes the continuation and completes a deferred that decode awaits before it releases
 * the lock, so the next decode cannot start until the previous one has called finish.
 */
package im.xingzhe.device.sgdevcie.utils

import com.garmin.fit.Mesg
import com.garmin.fit.SessionMesg
import im.xingzhe.devices.sync.FitImporter
import im.xingzhe.lib.devices.sync.FitManager
import im.xingzhe.lib.devices.sync.FitTrans
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Fit解析辅助类
 *
 */
class FitParser private constructor(
    val sourceType: Int,
    private val locationSource: Int?
) {
    /**
     * The default source type is 18. fromLocationSource passes 0 and a location source, and
     * fitProcessor is then built from that location source.
     */
    constructor(sourceType: Int = 18) : this(sourceType, null)

    companion object {
        fun fromLocationSource(locationSource: Int): FitParser {
            return FitParser(0, locationSource)
        }
    }

    /**
     * Set by each decode call and cleared by finish, so a second finish call does not resume it
     * again.
     */
    private var continuation: CancellableContinuation<Boolean>? = null
    /**
     * Completed by finish; decode waits on it even after cancellation or failure, so the mutex
     * stays held until finish has run for that file.
     */
    private var finished: CompletableDeferred<Unit>? = null
    private val decodeMutex = Mutex()

    val fitManager: FitManager by lazy { FitManager(null, fitManagerCallback) }
    val fitProcessor by lazy {
        locationSource?.let { FitImporter.fromLocationSource(it) }
            ?: FitImporter(sourceType)
    }

    private val fitManagerCallback = object : FitManager.FitManagerCallback {
        override fun onError(trans: FitTrans, e: Throwable) {
            // The finally block ensures decode is released even if the importer's error handling
            // throws.
            try {
                fitProcessor.onError(trans, e)
            } finally {
                finish(false, e)
            }
        }

        override fun onFitReceived(trans: FitTrans) {
            fitProcessor.onStart(trans)
            fitManager.decode(trans)
        }

        override fun onMesg(trans: FitTrans, mesg: Mesg?) {
            if (mesg == null) { // 解析完毕
                fitProcessor.onComplete(trans)
                finish(true)
            } else {
                fitProcessor.onMesg(mesg)
            }
        }

        override fun onSport(trans: FitTrans, sport: SessionMesg?) {
            fitProcessor.onSport(sport)
        }
    }

    /**
     * Reads the continuation and nulls it before resuming, so only the first finish call resumes
     * decode. It resumes with the exception when one is given, otherwise with success, and is
     * skipped if the continuation is no longer active.
     */
    private fun finish(success: Boolean, e: Throwable? = null) {
        val cont = continuation
        continuation = null

        if (cont != null && cont.isActive) {
            if (e != null) {
                cont.resumeWithException(e)
            } else {
                cont.resume(success)
            }
        }
        // Completed on every call, even when no continuation was resumed, to wake the wait in
        // decode.
        finished?.complete(Unit)
    }

    /**
     * Returns true once the closing null message arrives; a decoding error is rethrown to the
     * caller.
     */
    suspend fun decode(file: File): Boolean = decodeMutex.withLock {
        // 等待上一次回调回来
        val w = CompletableDeferred<Unit>()
        finished = w
        val ret = try {
            suspendCancellableCoroutine<Boolean> { cancellable ->
                continuation = cancellable
                // Cancelling the calling coroutine asks FitManager to stop decoding.
                cancellable.invokeOnCancellation {
                    fitManager.cancel()
                }

                // If the caller is already cancelled, finish runs at once, so the wait on w below
                // does not hang.
                if (!cancellable.isActive) return@suspendCancellableCoroutine finish(false)

                val trans = FitTrans.get()
                trans.id = System.currentTimeMillis()
                trans.path = file.absolutePath
                try { // 兼容异常
                    fitManagerCallback.onFitReceived(trans)

                    // A cancellation that arrived while decoding was starting is passed on to
                    // FitManager.
                    if (!cancellable.isActive)
                        fitManager.cancel()
                } catch (e: Exception) {
                    // Exceptions thrown synchronously while starting go through onError, which
                    // reports them to the importer and finishes with the exception.
                    fitManagerCallback.onError(trans, e)
                }
            }
        } catch (e: Throwable) {
            // Waits in NonCancellable so that a cancelled or failed call still holds the lock
            // until finish has run, and then rethrows.
            withContext(NonCancellable) {
                w.await()
            }
            finished = null
            throw e
        }

        // The same wait on the normal path, before the result is returned and the lock released.
        withContext(NonCancellable) {
            w.await()
        }
        finished = null
        ret
    }

    fun release() {
        fitManager.release()
    }

    /**
     * 需要在Parse前调用
     */
    fun setAddress(address: String) {
        fitProcessor.setAddress(address)
    }

    interface FitParserListener {
        fun onStart()
        fun onDone(success: Boolean, error: Throwable?)

    }
}
