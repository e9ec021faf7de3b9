/*
 * Handles the CSC Feature characteristic. Each received value is passed to a FirstByteEmitter,
 * which is launched on the device's state scope with Dispatchers.Default. A formatted feature
 * summary is then logged. close holds no state to release.
 */
package ble.csc

import app.ble.CharacteristicHandler
import app.ble2.BleUuids
import codec.ByteDecoder
import app.xlink.flow.FirstByteEmitter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import app.scope.getStateCloseableScope
import app.ble.service.CyclingSpeedCadenceService

class CscFeatureCharacteristic(
    bleService: CyclingSpeedCadenceService
) : CharacteristicHandler(bleService) {

  /** The first byte of the last CSC Feature value read (FirstByteEmitter emits into it). */
  val flow = MutableStateFlow<Int?>(null)

  override fun onValueUpdate(value: ByteArray) {
    // The emit runs in its own coroutine, so flow may still hold the previous value when the log
    // line below is written.
    service.device.getStateCloseableScope().launch(Dispatchers.Default, block = FirstByteEmitter(this, value))
    log(
      "CscFeatureChara",
      "CSCFeatures: ${ByteDecoder.formatFeatures(value, 0)}"
    )
  }

  override fun getCharacteristicUuid(): UUID {
    BleUuids.BLE_CADENCE_CSC_FEATURE.let {
      return it
    }
  }

  override fun close() {

  }
}
