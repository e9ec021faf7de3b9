/*
 * Passes the count held in a shared Int reference to a callback.
 */
package im.xingzhe.lordevio.viewmodel

import kotlin.jvm.internal.Ref

private fun notifyNeedUpdate(updateCallback: (Int) -> Unit, localRecordCount: Ref.IntRef) {
    updateCallback.invoke(localRecordCount.element)
}
