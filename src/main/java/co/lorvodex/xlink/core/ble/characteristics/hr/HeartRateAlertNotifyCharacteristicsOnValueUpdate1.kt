package co.lorvodex.xlink.core.ble.characteristics.hr

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRateAlertNotifyCharacteristics

/**
 * Suspend block run with a CoroutineScope; the connection flag and alert count arrive as shared
 * mutable holders.
 */
internal class HeartRateAlertNotifyCharacteristicsOnValueUpdate1(
    characteristics: HeartRateAlertNotifyCharacteristics?,
    private val connectedFlag: Ref.BooleanRef,
    private val alertCount: Ref.IntRef,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The characteristics reference is never kept, so the body always fails here
        throw NullPointerException()
    }
}
