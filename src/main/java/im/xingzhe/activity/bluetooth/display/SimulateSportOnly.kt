/*
 * Runs a loop, while simulating stays true, that sends only workout data to display devices, once
 * per intervalTime. Each pass asks for a simulated sample and feeds its distance back in as the
 * input for the next pass. It then copies the values into a DisplayPoint and sends it. When
 * workStatusCode is 18, the live values are sent as zero instead.
 */
package im.xingzhe.activity.bluetooth.display

import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.util.DisplaySportUtil
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 *
 * 只刷新运动数据
 */

suspend fun GlassDeviceActivity.simulateSportOnly() {
    // Empty input is filled with 300 m. Text that is not an integer is read as 300 m.
    val totalDistance =
        if (binding?.etInputDistance?.text.toString().length > 0) {
            binding?.etInputDistance?.text.toString().toIntOrNull() ?: 300
        } else {
            val inputDistance = 300
            binding?.etInputDistance?.setText(inputDistance.toString())
            inputDistance
        }.toDouble()

    val distanceListSize = Random.nextInt(15, 10 * 6)
    var intervalTime = 900L
    var workoutDistance = 0.0
    var elapseTimeWorkout = 0L
    var elevationTotal = 0
    while (simulating) {
        // Wraps the distance, elapsed count and elevation so they stay bounded, in the same way as
        // the combined simulation.
        if (workoutDistance >= 50000) {
            workoutDistance = 1.0
        }

        if (elapseTimeWorkout >= 3600) {
            elapseTimeWorkout = 0
        }

        if (elevationTotal > 2000) {
            elevationTotal = 0
        }

        // Incremented before the sample is made, so the first sample gets 1, not 0.
        elapseTimeWorkout += 1

        val simulateWorkout =
            getSimulateWorkout(workoutDistance, elapseTimeWorkout, elevationTotal)
        // The distance comes from the returned sample rather than from adding the speed.
        workoutDistance = simulateWorkout.distance

        simulateWorkout.let { pWorkout ->
            try {
                pWorkout.id = 1001L
                val isConnected = !gnssLost
                val build = DisplayPoint(pWorkout)
                build.sportState = workStatusCode
                // In this state every live field is forced to zero; avgCadence and avgHeartrate
                // are set only in the other branch.
                if (workStatusCode == 18) {
                    build.speed = 0.0
                    build.heartrate = 0
                    build.cadence = 0
                    build.grade = 0f
                    build.elevationGain = 0f
                    build.altitude = 0.0
                    build.duration = 0L
                    build.distance = 0.0
                } else {
                    // realtimeSpeed is sent as it is, whereas the combined simulation converts it
                    // with kmPerHourToMetersPerSecond before use.
                    build.speed = pWorkout.realtimeSpeed
                    build.heartrate = pWorkout.heartrate
                    build.cadence = pWorkout.cadence
                    build.grade = pWorkout.grade
                    build.elevationGain = pWorkout.elevationGain
                    build.altitude = pWorkout.elevation.toDouble()
                    build.duration = pWorkout.duration
                    build.distance = pWorkout.distance

                    build.avgCadence = pWorkout.avgCadence
                    build.avgHeartrate = pWorkout.avgHeartrate
                }
                DisplaySportUtil.sendWorkoutToDisplayDevices(build, isConnected)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // One wait per pass, so a sample goes out about every 900 ms.
        delay(intervalTime)
    }
}
