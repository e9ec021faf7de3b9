/*
 * Gives callers one static entry point into the library. Each accessor calls
 * XLinkCore.getInstance() on every call and returns one of its properties as a public interface
 * type, so nothing is cached here. The logger, the namespace tag and OTA upgrades are passed
 * straight through to that same core instance.
 */
package co.lorvodex.xlink.tools

import android.bluetooth.BluetoothDevice
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.IXLinkAncsManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoConnector
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoSaver
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoSyncManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceStorage
import co.lorvodex.xlink.core.model.interfaces.IXLinkLogger
import co.lorvodex.xlink.core.model.interfaces.IXLinkScanner
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import java.io.File

object XLink {

    /**
     * Goes through XLinkScannerCore.newInstance, whereas getXLinkScanner below uses getInstance.
     */
    fun newXLinkScanner(): IXLinkScanner{
        return XLinkScannerCore.newInstance()
    }

    fun getXLinkScanner(): IXLinkScanner{
        return XLinkScannerCore.getInstance()
    }

    /**
     * Returns deviceStore.value. The getters below follow the same pattern, each reading a
     * different property: configStore, sessionStore, cacheStore, settingsStore and coreStore.
     */
    fun getDeviceManager(): IXLinkDeviceManager{
        return XLinkCore.getInstance().deviceStore.value
    }
    fun getAutoSaver(): IXLinkDeviceAutoSaver {
        return XLinkCore.getInstance().configStore.value
    }
    fun getDeviceStorage(): IXLinkDeviceStorage {
        return XLinkCore.getInstance().sessionStore.value
    }
    fun getAutoSyncManager(): IXLinkDeviceAutoSyncManager {
        return XLinkCore.getInstance().cacheStore.value
    }
    fun getAutoConnector(): IXLinkDeviceAutoConnector {
        return XLinkCore.getInstance().settingsStore.value
    }

    fun getAncsManager(): IXLinkAncsManager {
        return XLinkCore.getInstance().coreStore.value
    }

    /**
     * The same objects as getDeviceManager(), getDeviceStorage() and getAncsManager(), for callers
     * that read them as properties.
     */
    @get:JvmName("deviceManager")
    val deviceManager: IXLinkDeviceManager
        get() = getDeviceManager()

    /**
     * The Kotlin default getter here would be getDeviceStorage(), which clashes with the function
     * of that name on the JVM, so Java sees deviceStorage() instead; the other two properties use
     * the same scheme.
     */
    @get:JvmName("deviceStorage")
    val deviceStorage: IXLinkDeviceStorage
        get() = getDeviceStorage()

    @get:JvmName("ancsManager")
    val ancsManager: IXLinkAncsManager
        get() = getAncsManager()

    fun setNameSpace(namespace: String) {
        XLinkCore.getInstance().tag = namespace
    }

    fun getLogger(): IXLinkLogger? {
        return XLinkCore.getInstance().logger
    }

    /**
     * Null is accepted and stored as is, replacing any earlier logger.
     */
    fun setLogger(logger: IXLinkLogger?) {
        XLinkCore.getInstance().logger = logger
    }

    /**
     * onError has no default, so Kotlin callers must still pass it, by name if onProgress is left
     * out. The result is whatever upgradeOta returns.
     */
    suspend fun ota(
        device: BluetoothDevice,
        file: File,
        onProgress: ProgressCallback? = null,
        onError: ErrorCallback?
    ): Boolean {
        return XLinkCore.getInstance().upgradeOta(device,file,onProgress,onError)
    }

}
