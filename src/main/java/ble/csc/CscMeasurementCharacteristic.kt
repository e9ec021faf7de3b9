/*
 * Parses each notified measurement into CadenceData, publishes it through CadenceDataEmitter on
 * the device's state scope, and logs the fields. The flags byte decides which fields follow, in
 * fixed order: wheel data, then crank data, then pressure with an optional temperature. Any field
 * whose flag is clear stays -1.
 */
package ble.csc

import app.ble.CharacteristicHandler
import app.ble2.BleUuids
import app.ble2.ByteArrayReader
import co.lorvodex.xlink.core.model.data.CadenceData
import codec.ByteDecoder
import app.xlink.flow.CadenceDataEmitter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import app.scope.getStateCloseableScope
import app.ble.service.CyclingSpeedCadenceService

class CscMeasurementCharacteristic(bleService: CyclingSpeedCadenceService) : CharacteristicHandler(bleService) {

  /** The last CSC Measurement notified (CadenceDataEmitter emits into it). */
  val flow = MutableStateFlow<CadenceData?>(null)

  override fun onValueUpdate(value: ByteArray) {
    val v = ByteArrayReader(value)
    // Example: flags 0x05 reads the wheel count and time, skips crank data, then reads pressure
    // and, if bytes remain, temperature; sumCadence and timeCadence stay -1.
    val flags = v.readUInt8()
    var sumWheel = -1L
    var timeWheel = -1
    var sumCadence = -1
    var timeCadence = -1
    var pressure = -1L
    var temp = -1

    if (flags and 1 > 0) {
      // Wheel revolution data present
      sumWheel = v.readUInt32()
      timeWheel = v.readUInt16()
    }

    if (flags and 2 > 0) {
      // Crank revolution data present
      sumCadence = v.readUInt16()
      timeCadence = v.readUInt16()
    }

    // When bit 2 is set, a missing temperature after the pressure gives temp 0 rather than -1.
    if (flags and 4 > 0) {
      pressure = v.readUInt32()
      if (v.hasData()) {
        // This reads straight from the reader's buffer at its current position, so position is
        // advanced by hand to stay in step.
        temp = ByteDecoder.readUInt16(v.bytes!!, v.position)
        v.position += 2
      } else {
        temp = 0
      }
    }

    val data = CadenceData(sumWheel, timeWheel, sumCadence, timeCadence, pressure, temp)

    service.device.getStateCloseableScope().launch(Dispatchers.Default, block = CadenceDataEmitter(this, data))

    log(
      "CscMeasurementChara",
      "onCadenceData: sumWheel = $sumWheel, wheelTime = $timeWheel, sumCadence = $sumCadence, cadenceTime = $timeCadence, pressure = $pressure, temperature = $temp"
    )
  }

  override fun getCharacteristicUuid(): UUID {
    BleUuids.BLE_CADENCE_MEASUREMENT.let {
      return it
    }
  }

  override fun close() {

  }
}
