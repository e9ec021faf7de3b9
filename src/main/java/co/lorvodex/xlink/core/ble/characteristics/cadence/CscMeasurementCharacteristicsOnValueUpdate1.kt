/*
 * Forwards an already decoded CadenceData unchanged to the owner's flow when invoked, doing no
 * parsing of its own.
 */
package co.lorvodex.xlink.core.ble.characteristics.cadence

import co.lorvodex.xlink.core.model.data.CadenceData
import ble.csc.CscMeasurementCharacteristic

internal class CscMeasurementCharacteristicsOnValueUpdate1(private val owner: CscMeasurementCharacteristic, private val data: CadenceData) {
    suspend operator fun invoke() {
        owner.flow.emit(data)
    }
}
