/*
 * Turns three consecutive geo points into a signed angle in degrees, and maps such an angle to a
 * numeric maneuver code and a text label passed to a callback. Bearings come from atan2 on raw
 * latitude and longitude differences, which treats the coordinates as a flat plane.
 */
package im.xingzhe.lordevio.util

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import kotlin.math.PI
import kotlin.math.atan2

class TurnAngleUtil {

    companion object{
        private fun computeBearing(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            return atan2(lat2 - lat1, lng2 - lng1)
        }

        private fun toDegrees(ang: Double): Double {
            return ang * 180 / PI
        }

        /**
         * 计算三点的夹角
         */
        fun calThreePointAngle(p: IGeoPoint, p1: IGeoPoint, p2: IGeoPoint): Double {
            //计算路线夹角
            var angle = computeBearing(p1.latitude, p1.longitude, p2.latitude, p2.longitude) -
                computeBearing(p.latitude, p.longitude, p1.latitude, p1.longitude)

            //始终使夹角为正
            while (angle < 0) {
                // Each atan2 value lies in (-π, π], so their difference is above -2π and at most
                // one addition is needed.
                angle += (2 * PI)
            }

            // After the loop the difference is in [0, 2π), so the result lies in (-180, 180]. For
            // example, going east and then north gives π/2, which becomes 90.
            return toDegrees(PI - angle)
        }

        /**
         * 将角度转为转向类型和描述并通过callBack返回
         * @param angle 角度, range -180 ~ 180
         */
        fun translateManeuver(angle: Double, callBack: (Pair<Int, String>) -> Unit) {
             val pair = when {
                angle >= -180 && angle < -157 -> {
                    Pair(-3, "turn-sharp-left")
                }
                angle >= -157 && angle < -50 -> {
                    Pair(-2, "turn-left")
                }

                angle >= -50 && angle < -25 -> {
                    Pair(-1, "turn-slight-left")
                }

                angle >= -25 && angle < 25 -> {
                    Pair(0, "straight")
                }

                // Reached only for 25 up to 50, because the straight branch already takes -25 to
                // 25.
                angle >= -25 && angle < 50 -> {
                    Pair(1, "turn-slight-right")
                }

                angle >= 50 && angle < 157 -> {
                    Pair(2, "turn-right")
                }

                angle >= 157 -> {
                    Pair(3, "turn-sharp-right")
                }
                else -> {
                    // Reached only for values below -180 or NaN.
                    Pair(4, "Arrive at destination")
                }
            }
            callBack(pair)
        }

    }

}
