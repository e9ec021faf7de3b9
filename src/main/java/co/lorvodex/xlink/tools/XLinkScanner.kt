/*
 * Forwards start, stop and the isScanning check to the shared XLinkScannerCore instance, which is
 * fetched anew on each call.
 */
package co.lorvodex.xlink.tools

import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback

object XLinkScanner {

    val isScanning: Boolean
        get() = XLinkScannerCore.getInstance().isScanning()

    fun start(timeout: Long, scannerCallback: IXLinkScannerCallback) {
        XLinkScannerCore.getInstance().start(timeout, scannerCallback)
    }

    fun stop() {
        XLinkScannerCore.getInstance().stop()
    }
}
