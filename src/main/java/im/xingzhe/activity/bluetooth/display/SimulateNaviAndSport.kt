/*
 * Runs a simulation loop, while simulating stays true, that feeds display devices both workout
 * data and navigation prompts. Each pass builds a simulated workout sample, copies its values into
 * a DisplayPoint and sends it, then picks a navigation message from the navSendPaused,
 * navSendStopped and straightOnly flags. In the default case it counts distanceRemain down from
 * the entered total by the current speed until a leg ends. It then picks a random manoeuvre and
 * starts a new leg. Every pass waits 30 ms plus intervalTime, so roughly 930 ms.
 */
package im.xingzhe.activity.bluetooth.display

import im.xingzhe.activity.bluetooth.display.data.QuateFenIndicator
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.util.DisplayNaviUtil
import im.xingzhe.util.DisplaySportUtil
import kotlin.random.Random
import kotlinx.coroutines.delay
import app.quatefen.NaviBigData

/**
 *
 * 模拟导航和运动数据回调
 */

suspend fun GlassDeviceActivity.simulateNaviAndSport() {
    // Empty input falls back to 300 m and is written back into the field. Text that is not an
    // integer is read as 300 m.
    val totalDistance =
        if (binding?.etInputDistance?.text.toString().length > 0) {
            binding?.etInputDistance?.text.toString().toIntOrNull() ?: 300
        } else {
            val inputDistance = 300
            binding?.etInputDistance?.setText(inputDistance.toString())
            inputDistance
        }.toDouble()

    var distanceRemain = totalDistance
    var elapseTimeWorkout = 0L
    var intervalTime = 900L
    var workoutDistance = 0.0
    // 36 km/h，单位 m/s
    var speed: Double = 36 / 3.6
    var verticalDistance = 6 * 5
    var maneur = 2
    var elevationTotal = 0
    while (simulating) {
        // Wraps the accumulated distance so it stays bounded; it restarts at 1.0, not 0.
        if (workoutDistance >= 50000) {
            workoutDistance = 1.0
        }

        // Each pass adds 1 to the elapsed time, which wraps back to 0 after an hour counted in
        // passes.
        if (elapseTimeWorkout >= 3600) {
            elapseTimeWorkout = 0
        }

        if (elevationTotal > 2000) {
            elevationTotal = 0
        }

        val workoutData =
            getSimulateWorkout(workoutDistance, elapseTimeWorkout, elevationTotal)
        elapseTimeWorkout += 1
        // The elevation offset comes from the current leg's progress, and this total is passed
        // into the next sample.
        elevationTotal = workoutData.elevation + (6 * 5 - verticalDistance)

        try {
            val pWorkout = workoutData
            pWorkout.id = 1001L
            val isConnected = !gnssLost
            val build = DisplayPoint(pWorkout)
            build.sportState = workStatusCode
            build.speed = speed

            build.maxSpeed = pWorkout.maxSpeed
            build.avgSpeed = pWorkout.avgSpeed
            build.heartrate = pWorkout.heartrate
            build.maxHeartrate = pWorkout.maxHeartrate
            build.avgHeartrate = pWorkout.avgHeartrate
            build.cadence = pWorkout.cadence
            build.maxCadence = pWorkout.maxCadence
            build.avgCadence = pWorkout.avgCadence
            build.grade = pWorkout.grade
            build.elevationGain = pWorkout.elevationGain
            build.altitude = pWorkout.elevation.toDouble()
            build.duration = pWorkout.duration
            build.totalDuration = pWorkout.duration
            build.distance = pWorkout.distance

            DisplaySportUtil.sendWorkoutToDisplayDevices(build, isConnected)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        delay(30)

        // Each pass adds one second's worth of travel to the distance, although a pass really
        // lasts about 930 ms.
        speed = kmPerHourToMetersPerSecond(workoutData.realtimeSpeed)
        workoutDistance += speed

        speed.let {
            distanceRemain.let { distance ->
                if (navSendPaused) {
                    getCalQuateFen(
                        QuateFenIndicator.NaviStateTypeDef.OnYaw.type,
                        0.0,
                        0.0,
                        0,
                        0,
                        false,
                    ).let {
                        DisplayNaviUtil.sendBigQuateFenToDisplayDevices(it)
                    }
                } else {
                    if (navSendStopped) {
                        // Cleared at once, so back-to-navigation is sent on a single pass only.
                        navSendStopped = false
                        getCalQuateFen(
                            QuateFenIndicator.NaviStateTypeDef.BackToNavigation.type,
                            0.0,
                            0.0,
                            0,
                            0,
                            false,
                        ).let {
                            DisplayNaviUtil.sendBigQuateFenToDisplayDevices(it)
                        }
                    } else if (straightOnly) {
                        // 直行
                        val quateFen = NaviBigData()
                        quateFen.naviState =
                            QuateFenIndicator.NaviStateTypeDef.InNavigation.type
                        quateFen.manuver = 0
                        DisplayNaviUtil.sendBigQuateFenToDisplayDevices(quateFen)
                    } else {
                        // Example with a total of 300 and a speed of 10: 300 becomes 290, then
                        // 280, and so on. Once less than one step is left, say 5 < 10, the leg
                        // ends. Rounding keeps whole metres, so 290.4 becomes 290.
                        if (distance >= it) {
                            distanceRemain =
                                Math.round(distance - it).toInt().toDouble().let { cal ->
                                    if (verticalDistance > 0) {
                                        verticalDistance--
                                    }

                                    cal
                                }
                            getCalQuateFen(
                                QuateFenIndicator.NaviStateTypeDef.InNavigation.type,
                                distanceRemain,
                                it,
                                verticalDistance,
                                maneur,
                                false,
                            ).let { data ->
                                DisplayNaviUtil.sendBigQuateFenToDisplayDevices(data)
                            }
                        } else {
                            // Picks a value from 0 to 5 for the next leg; the message sent at the
                            // end of a leg still carries manoeuvre 0.
                            maneur = Random.nextInt(0, 6)

                            getCalQuateFen(
                                QuateFenIndicator.NaviStateTypeDef.InNavigation.type,
                                0.0,
                                0.0,
                                0,
                                0,
                                false,
                            ).let {
                                DisplayNaviUtil.sendBigQuateFenToDisplayDevices(it)
                            }
                            // Starts a new leg from the entered total, with the vertical countdown
                            // reset to 30.
                            distanceRemain = totalDistance
                            verticalDistance = 6 * 5
                        }
                    }
                }

                // Every navigation branch, paused included, waits here, which sets the update
                // rate.
                delay(intervalTime)
            }
        }
    }
}
