package app.xlink.flow

import ble.csc.CscFeatureCharacteristic
import codec.ByteDecoder

class FirstByteEmitter(
        private val source: CscFeatureCharacteristic,
        private val bytes: ByteArray
    ) {
        /**
         * Only offset 0 of bytes is passed to the decoder.
         */
        suspend fun emit() {
            source.flow.emit(ByteDecoder.byteAt(bytes, 0))
        }
    }
