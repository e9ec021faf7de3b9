/*
 * Fetches, parses and charts server-estimated power for a workout. The query and generate calls
 * each capture a session, run the OkHttp call through estimatedPowerBody with a 30 s limit, and
 * check the session is still current before trusting the body. Parsing yields either a waiting
 * flag or power samples keyed by distance. applyWorkoutEstimatedPower then adds a distance series
 * and maps each sample onto elapsed time by interpolating over the workout's own distance
 * timeline, with chart() grouping and thinning the points. The summary comes through Retrofit and
 * exists only when power_source is 2.0.
 */
package im.xingzhe.workout.detail

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.network.BiciHttpClient
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import java.io.IOException

internal fun parseWorkoutEstimatedPower(json: String): WorkoutEstimateResult {
    val root = JSON.parseObject(json) ?: throw IllegalArgumentException("Missing estimated power envelope")
    // Codes go through optLong, so 200, "200" and 200.0 pass, while 200.5 becomes null and is
    // rejected.
    require(optLong(root, "code") == 0L || optLong(root, "code") == 200L) { "Estimated power request failed" }
    val data = root["data"] as? JSONObject ?: throw IllegalArgumentException("Missing estimated power data")
    // With neither array present, the result is only a waiting flag: status above 0 means waiting,
    // and a missing status throws. With just one array present, the code falls through and the
    // next lines throw.
    if (!(data.containsKey("power") && data["power"] != null) && !(data.containsKey("distance") && data["distance"] != null)) {
        return WorkoutEstimateResult(waiting = (optLong(data, "status") ?: throw IllegalArgumentException("Missing estimated power status")) > 0L)
    }
    val powers = data["power"] as? JSONArray ?: throw IllegalArgumentException("Missing estimated powers")
    val distances = data["distance"] as? JSONArray ?: throw IllegalArgumentException("Missing estimated distances")
    require(powers.size >= 2 && powers.size == distances.size) { "Invalid estimated power series" }
    // Each point becomes x = distance and value = power, and keeps its array index so that equal
    // distances sort in their original order.
    val samples = (0 until powers.size).map { index ->
        val power = powers[index]?.toString()?.toDoubleOrNull()
        val distance = distances[index]?.toString()?.toDoubleOrNull()
        require(power != null && distance != null && power.isFinite() && distance.isFinite() && power in 0.0..Float.MAX_VALUE.toDouble() && distance in 0.0..Float.MAX_VALUE.toDouble()) { "Invalid estimated power point" }
        WorkoutPlotSample(distance, power, index, 0)
    }.sortedWith(compareBy<WorkoutPlotSample> { it.x }.thenBy { it.sourceIndex })
    // The series is rejected when all distances are equal or no power is above 0.
    require(samples.last().x > samples.first().x && samples.any { it.value > 0.0 }) { "Empty estimated power domain" }
    return WorkoutEstimateResult(samples = samples)
}

/**
 * samples must be non-empty, because samples.last() below throws otherwise.
 */
internal fun applyWorkoutEstimatedPower(base: WorkoutChartData, samples: List<WorkoutPlotSample>): WorkoutChartData {
    // The earliest positive timestamp is the zero point; values are treated as milliseconds.
    val start = base.points.asSequence().map { it.time }.filter { it > 0L }.minOrNull()
    val timeline = base.points.mapIndexedNotNull { index, point ->
        if (point.time <= 0L || !point.distance.isFinite() || point.distance < 0.0) return@mapIndexedNotNull null
        WorkoutPlotSample(point.distance, (point.time - (start ?: point.time)) / 1000.0, index, 0)
    }.sortedBy { it.value }.toMutableList()
    var segment = 0
    timeline.indices.forEach { index ->
        if (index > 0 && (timeline[index].value - timeline[index - 1].value > 30.0 || timeline[index].x < timeline[index - 1].x)) segment += 1
        timeline[index] = timeline[index].copy(segment = segment)
    }
    // The time series is left empty unless there are at least 2 points and distance never
    // decreases across the whole timeline.
    val ordered = timeline.takeIf { values -> values.size >= 2 && values.zipWithNext().all { (left, right) -> right.x >= left.x } }
        ?.let { values ->
            samples.map { sample ->
                var lower = 0
                var upper = values.size
                // Lower-bound search for the first timeline point whose distance is at least
                // sample.x.
                while (lower < upper) {
                    val middle = lower + (upper - lower) / 2
                    if (values[middle].x < sample.x) lower = middle + 1 else upper = middle
                }
                // Clamped to the last point when the sample lies beyond the recorded distance.
                val near = values[minOf(lower, values.lastIndex)]
                val previous = values.getOrNull(lower - 1)
                // Linear interpolation: between (100 m, 20 s) and (200 m, 40 s), a sample at 150 m
                // gives 30 s. The code uses the near point's time at either end, across a segment
                // boundary, or when the two distances are equal.
                val value = if (lower <= 0 || lower >= values.size || previous == null || previous.segment != near.segment || near.x <= previous.x) near.value else previous.value + (near.value - previous.value) * (sample.x - previous.x) / (near.x - previous.x)
                // In the time series, x becomes elapsed seconds while value stays power.
                sample.copy(x = value, sourceIndex = near.sourceIndex, segment = near.segment)
            }
        }.orEmpty()
    // Adding the pairs replaces any existing POWER entry in both maps.
    return base.copy(
        distance = base.distance + (WorkoutMetric.POWER to samples.chart()),
        time = base.time + (WorkoutMetric.POWER to ordered.chart()),
        distanceMaximum = maxOf(base.distanceMaximum, samples.last().x),
    )
}

/**
 * A session change during the request makes requireCurrent fail before any parsing.
 */
internal suspend fun queryWorkoutEstimatedPower(serverId: Long): WorkoutEstimateResult {
    val session = SessionGuard.capture()
    val body = estimatedPowerBody(session.createCall { BiciHttpClient.getPowerEst(serverId) })
    session.requireCurrent()
    return parseWorkoutEstimatedPower(body)
}

internal suspend fun generateWorkoutEstimatedPower(payload: String) {
    val session = SessionGuard.capture()
    val body = estimatedPowerBody(session.createCall { BiciHttpClient.estPower(payload) })
    session.requireCurrent()
    val envelope = JSON.parseObject(body) ?: throw IllegalArgumentException("Missing estimated power envelope")
    val code = optLong(envelope, "code")
    // Only the envelope code is checked; the rest of the body is ignored.
    require(code == 0L || code == 200L) { "Estimated power request failed" }
}

internal suspend fun loadWorkoutEstimatedPowerSummary(serverId: Long): WorkoutEstimatedPowerSummary? {
    val session = SessionGuard.capture()
    val service = XossRetrofitApiClient.getInstance().createGuarded(WorkoutDetailApi::class.java, session::requireCurrent)
    // The !! throws if Retrofit returns no body.
    val json = service.powerWorkoutDetail(serverId)!!.use { it.string() }
    session.requireCurrent()
    return WorkoutDetailPayload.parse(json, serverId).estimatedPowerSummary()
}

internal fun WorkoutDetailPayload.estimatedPowerSummary(): WorkoutEstimatedPowerSummary? {
    return if (number(workout, "power_source") != 2.0) null else WorkoutEstimatedPowerSummary(
        numberOrZero(this, "power_avg"), numberOrZero(this, "power_max"),
        numberOrZero(this, "power_np"), numberOrZero(this, "power_if"),
        numberOrZero(this, "power_vi"), numberOrZero(this, "power_tss"),
        numberOrZero(this, "power_ftp"),
    )
}

/**
 * Missing or negative values become 0.
 */
private fun numberOrZero(detail: WorkoutDetailPayload, key: String): Double =
    number(detail.workout, key)?.takeIf { it >= 0.0 } ?: 0.0

// Runs the call with a 30 s limit; a timeout is reported as an IOException.
private suspend fun estimatedPowerBody(call: Call): String = try {
    // When the timeout cancels the coroutine, CancelCallHandler also cancels the HTTP call, and
    // callers see an IOException, like any other network failure.
    withTimeout(30_000L) {
        suspendCancellableCoroutine<String> { continuation ->
            continuation.invokeOnCancellation(CancelCallHandler(call))
            call.enqueue(EnqueueCallback(continuation))
        }
    }
} catch (error: TimeoutCancellationException) {
    throw IOException("Estimated power request timed out", error)
}

// Builds the chart series: full ordered samples, per-segment plot points and per-segment averaged trend points.
private fun List<WorkoutPlotSample>.chart(): WorkoutPlotSeries {
    val ordered = sortedWith(compareBy<WorkoutPlotSample> { it.x }.thenBy { it.sourceIndex })
    val segments = ArrayList<MutableList<WorkoutPlotSample>>()
    ordered.forEach { sample ->
        if (segments.lastOrNull()?.lastOrNull()?.segment != sample.segment) segments.add(ArrayList())
        segments.last().add(sample)
    }
    val plotted = segments.map { part ->
        val indices = ChartScales.plotIndices(
            part.map { it.value }.toDoubleArray(),
            maxOf(2, (part.size * 1600.0 / ordered.size.coerceAtLeast(1)).toInt()),
        )
        indices.map { part[it] }
    }
    val trend = segments.map { part ->
        val count = maxOf(2, (part.size * 300.0 / ordered.size.coerceAtLeast(1)).toInt()).coerceAtMost(part.size)
        if (part.size <= count) {
            part.toList()
        } else {
            (0 until count).map { bucket ->
                val slice = part.subList(part.size * bucket / count, (bucket + 1) * part.size / count)
                // Each bucket averages x and value and keeps the other fields of its first sample.
                slice.first().copy(x = slice.map { it.x }.average(), value = slice.map { it.value }.average())
            }
        }
    }
    val values = ordered.map { it.value }.toDoubleArray()
    val trendValues = trend.flatten().map { it.value }.toDoubleArray()
    return WorkoutPlotSeries(
        ordered,
        plotted,
        trend,
        ChartScales.axisDomain(values, true),
        ChartScales.trendDomain(trendValues),
        ChartScales.axisDomain(trendValues, true),
        ordered.minOfOrNull { it.value } ?: 0.0,
        ordered.maxOfOrNull { it.value } ?: 0.0,
    )
}

/**
 * Takes a number or numeric string, and returns null for missing, fractional or out-of-range
 * values.
 */
private fun optLong(json: JSONObject, key: String): Long? = json[key]?.toString()?.toBigDecimalOrNull()?.let { runCatching { it.longValueExact() }.getOrNull() }
