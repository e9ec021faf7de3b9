package app.flow

import app.ble.heartrate.HeartRateMeasurementCharacteristic
import kotlin.jvm.internal.Ref

internal suspend fun HeartRateMeasurementCharacteristic.emitCount(counter: Ref.IntRef) {
    // Emits the counter's value at call time; later increments aren't sent.
    flow.emit(counter.element)
}
