package app.xlink.flow

import ble.csc.CscMeasurementCharacteristic
import co.lorvodex.xlink.core.model.data.CadenceData

class CadenceDataEmitter(
        private val source: CscMeasurementCharacteristic,
        private val data: CadenceData
    ) {
        /**
         * Forwards data unchanged to the measurement flow; emit may suspend.
         */
        suspend fun emit() {
            source.flow.emit(data)
        }
    }
