/*
 * Converts between kotlin.time.Instant and java.time.Instant by copying the whole epoch seconds
 * and the nanoseconds within the second, so no precision is lost either way.
 */
package app.time

import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

@ExperimentalTime
@SinceKotlin("2.1")
fun Instant.toJavaInstant(): java.time.Instant {
    // nanosecondsOfSecond is an Int, so it is widened to Long to match the ofEpochSecond
    // parameter.
    return java.time.Instant.ofEpochSecond(
        epochSeconds,
        nanosecondsOfSecond.toLong()
    )
}

@ExperimentalTime
@SinceKotlin("2.1")
fun java.time.Instant.toKotlinInstant(): Instant {
    return Instant.fromEpochSeconds(
        epochSecond,
        nano
    )
}
