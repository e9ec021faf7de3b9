package co.lorvodex.xlink.core.ble.characteristics.hr

import kotlinx.coroutines.CoroutineScope
import co.lorvodex.xlink.core.model.data.HeartRatePLXFeatures
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXFeaturesCharacteristics

/**
 * Suspend block run with a CoroutineScope; both constructor arguments are nullable.
 */
internal class HeartRatePLXFeaturesCharacteristicsOnValueUpdate1(
    characteristics: HeartRatePLXFeaturesCharacteristics?,
    features: HeartRatePLXFeatures?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The characteristics reference is never kept, so the body always fails here
        throw NullPointerException()
    }
}
