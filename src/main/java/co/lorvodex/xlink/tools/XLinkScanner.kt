package co.lorvodex.xlink.tools

import co.lorvodex.xlink.core.XLinkManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback

/**
 * Holds no state; isScanning reflects scans started anywhere through the shared XLinkManager.
 */
object XLinkScanner {

    val isScanning: Boolean
        get() = XLinkManager.getInstance().isScanning

    fun start(timeout: Long, scannerCallback: IXLinkScannerCallback) {
        XLinkManager.getInstance().startScan(timeout, scannerCallback)
    }

    fun stop() {
        XLinkManager.getInstance().stopScan()
    }
}
