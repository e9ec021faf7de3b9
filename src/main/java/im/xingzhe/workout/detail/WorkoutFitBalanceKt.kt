/*
 * Decodes a FIT file and collects right-side balance samples. Each decoded message goes through
 * processRecord, which appends qualifying records to one shared list. The list is returned only if
 * the decode succeeds.
 */
package im.xingzhe.workout.detail

import com.garmin.fit.Decode
import com.garmin.fit.Mesg
import com.garmin.fit.RecordMesg
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

private fun processRecord(context: CoroutineContext, range: LongRange?, filters: ArrayList<WorkoutBalanceSample>, message: Mesg) {
    // Throws once the coroutine is cancelled, which aborts the decode from inside its callback.
    context.ensureActive()
    // 20 is the FIT record message number
    if (message.num != 20) return
    val record = RecordMesg(message)
    range?.let { window -> if (record.timestamp?.date?.time !in window) return }
    val value = record.leftRightBalance?.toInt() ?: return
    // Bit 7 marks the low bits as the right-side percentage
    val right = value and 128
    val percent = value and 127
    // Example: balance 178 has bit 128 set and percent 50, giving a 50% sample; records without
    // power are skipped.
    if (right != 0 && percent in 1..99) filters += WorkoutBalanceSample(percent.toDouble(), (record.power ?: return).toDouble())
}

suspend fun readWorkoutFitBalance(file: File, range: LongRange? = null): List<WorkoutBalanceSample> {
    val context = currentCoroutineContext()
    val points = arrayListOf<WorkoutBalanceSample>()
    if (!file.inputStream().buffered().use { input -> Decode().read(input) { processRecord(context, range, points, it) } }) return emptyList()
    return points
}
