/*
 * Packages one fixed cadence value as a suspend block; running it pushes that value into the
 * measurement characteristic's flow.
 */
package app.xlink.flow

import ble.csc.CscMeasurementCharacteristic
import co.lorvodex.xlink.core.model.data.CadenceData
import kotlinx.coroutines.CoroutineScope

class CadenceDataEmitter(
        private val source: CscMeasurementCharacteristic,
        private val data: CadenceData
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The scope argument is unused; invoking only delegates to emit.
         */
        override suspend fun invoke(scope: CoroutineScope) = emit()

        suspend fun emit() {
            source.flow.emit(data)
        }
    }
