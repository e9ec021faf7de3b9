/*
 * Provides one process-wide XLinkCore holding a shared logger, a tag and lazily resolved handles
 * to the ancs2 storage, manager, auto-connect, auto-save, auto-sync and ANCS singletons.
 * upgradeOta runs a DfuResultCoroutine inside coroutineScope and reads the outcome from a shared
 * Ref only after that scope finishes. Cancellation is rethrown. Any other exception reaches
 * errorCallback once and yields false.
 */
package co.lorvodex.xlink.core

import android.bluetooth.BluetoothDevice
import androidx.annotation.Keep
import co.lorvodex.xlink.core.model.data.OperationType
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.IXLinkLogger
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import app.ble.scanner.DfuResultCoroutine
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import ancs2.AutoSyncManager
import ancs2.DeviceManager2
import ancs2.DeviceStorage2
import ancs2.AncsManager
import ancs2.DeviceAutoConnector
import ancs2.DeviceAutoSaver

/**
 * XLinkCore - Singleton pattern
 */
class XLinkCore {
    /**
     * Volatile so a logger set on one thread is seen by others, such as the scanner, which logs
     * through getInstance().logger.
     */
    @Volatile
    var logger: IXLinkLogger? = null

    var tag: String = ""

    /**
     * Each field holds a Lazy, so callers must use .value. The first read calls the companion
     * getter, and later reads reuse the cached result.
     */
    val sessionStore = lazy { getSessionStore() }
    val deviceStore = lazy { getDeviceStore() }
    val settingsStore = lazy { getSettingsStore() }
    val configStore = lazy { getConfigStore() }
    val cacheStore = lazy { getCacheStore() }
    val coreStore = lazy { getCoreStore() }

    /**
     * Perform OTA firmware upgrade
     * @param device BluetoothDevice
     * @param firmwareFile OTA firmware file
     * @param progressCallback Progress callback
     * @param errorCallback Error callback
     * @return true = upgrade successful, false = upgrade failed
     */
    suspend fun upgradeOta(device: BluetoothDevice, firmwareFile: File, progressCallback: ProgressCallback?, errorCallback: ErrorCallback?): Boolean {
        // Starts false. If DfuResultCoroutine never sets element, the upgrade reports false even
        // without an exception.
        val isSuccess = Ref.BooleanRef()
        return try {
            // coroutineScope returns only after every child launched in it completes, so isSuccess
            // is read once all that work has ended. A failing child cancels the scope and its
            // exception is thrown here.
            coroutineScope {
                DfuResultCoroutine(
                    isSuccess,
                    device,
                    firmwareFile,
                    progressCallback
                ).run(this)
            }
            isSuccess.element
        } catch (e: CancellationException) {
            // Rethrown so a cancelled caller is not reported as a failed upgrade through
            // errorCallback.
            throw e
        } catch (e: Exception) {
            // Any other exception thrown during the upgrade is reported once through errorCallback and
            // returns false.
            errorCallback?.onError(XLinkError(OperationType.OTA, "OTA upgrade failed", firmwareFile.name))
            false
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy, so concurrent first calls still create exactly one XLinkCore.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createCore() }

        internal fun getSessionStore(): DeviceStorage2 = DeviceStorage2.instance

        internal fun getDeviceStore(): DeviceManager2 = DeviceManager2.instance

        internal fun getSettingsStore(): DeviceAutoConnector = DeviceAutoConnector.getInstance()

        internal fun getConfigStore(): DeviceAutoSaver = DeviceAutoSaver.getInstance()

        internal fun getCacheStore(): AutoSyncManager = AutoSyncManager.instance

        internal fun getCoreStore(): AncsManager = AncsManager.instance.value

        private fun createCore(): XLinkCore = XLinkCore()

        @JvmStatic
        @Keep
        fun getInstance(): XLinkCore = instanceLazy.value

        /** The same instance as getInstance(), for callers that read it as a property. */
        @get:JvmName("instance")
        val instance: XLinkCore
            get() = instanceLazy.value

    }
}
