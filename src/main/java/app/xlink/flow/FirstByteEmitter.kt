/*
 * Suspend block that decodes the byte at index 0 of a fixed array and emits it into the feature
 * characteristic's flow.
 */
package app.xlink.flow

import ble.csc.CscFeatureCharacteristic
import codec.ByteDecoder
import kotlinx.coroutines.CoroutineScope

class FirstByteEmitter(
        private val source: CscFeatureCharacteristic,
        private val bytes: ByteArray
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) = emit()

        suspend fun emit() {
            // Only index 0 is read; any later bytes are ignored.
            source.flow.emit(ByteDecoder.byteAt(bytes, 0))
        }
    }
