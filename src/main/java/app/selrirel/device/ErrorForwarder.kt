/*
 * Relays each XLinkError to the optional callback, then tryEmits it on the session's
 * errorEventFlow without checking whether the emit succeeded.
 */
package app.selrirel.device

import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback

internal class ErrorForwarder(
    private val callback: ErrorCallback?,
    private val session: SelriRelDevice
) : ErrorCallback {

    override fun onError(error: XLinkError) {
        callback?.onError(error)
        session.errorEventFlow.tryEmit(error)
    }
}
