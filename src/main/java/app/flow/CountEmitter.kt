/*
 * Emits an integer into a heart rate characteristic's flow: CountEmitter wraps its count in an
 * IntRef, and emitCount emits that element; the scope argument is unused.
 */
package app.flow

import app.ble.heartrate.HeartRateMeasurementCharacteristic
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun HeartRateMeasurementCharacteristic.emitCount(counter: Ref.IntRef) {
    flow.emit(counter.element)
}

/** Emits one heart rate count from a launched coroutine. */
internal class CountEmitter(
    private val source: HeartRateMeasurementCharacteristic,
    private val count: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        source.emitCount(Ref.IntRef().also { it.element = count })
    }
}
