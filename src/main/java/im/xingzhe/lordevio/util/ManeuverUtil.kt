/*
 * Planar angle helpers for a route. calThreePointAngle gives the angle at the middle of three
 * points from the headings of its two legs. translateManeuver sorts a signed angle in degrees into
 * a code and a maneuver name, which it passes synchronously to the callback. Latitude is used as y
 * and longitude as x, with no map projection.
 */
package im.xingzhe.lordevio.util

import im.xingzhe.lib.kt.model.geo.IGeoPoint

class ManeuverUtil {

    companion object {

        /**
         * 计算三点A、B、C组成的角
         *
         */
        fun calThreePointAngle(p: IGeoPoint, p1: IGeoPoint, p2: IGeoPoint): Double {
            // Heading of leg p1 to p2 minus heading of leg p to p1. For example, p (0,0), p1
            // (0,1), p2 (0,2) give 0, which returns 180; p2 (1,1) gives π/2, which returns 90.
            var angle = angleTo(
                p1.getLatitude(), p1.getLongitude(),
                p2.getLatitude(), p2.getLongitude()
            ) - angleTo(
                p.getLatitude(), p.getLongitude(),
                p1.getLatitude(), p1.getLongitude()
            )
            // Each heading lies in (-π, π], so the difference lies in (-2π, 2π). One pass lifts it
            // into [0, 2π), and the result therefore falls in (-180, 180].
            while (angle < 0) {
                angle += Math.PI * 2
            }
            return radiansToDegrees(Math.PI - angle)
        }

        /**
         * 计算两点的角度
         *
         * @return 弧度
         */
        private fun angleTo(p1Lat: Double, p1Lng: Double, p2Lat: Double, p2Lng: Double): Double {
            return Math.atan2(p2Lat - p1Lat, p2Lng - p1Lng)
        }

        /**
         * 将弧度转化为角度
         *
         * @return 角度
         */
        private fun radiansToDegrees(randians: Double): Double {
            return randians * 180 / Math.PI
        }

        fun translateManeuver(angle: Double, callBack: (Pair<Int, String>) -> Unit) {
            when {
                // Every bucket includes its lower bound and excludes its upper bound.
                angle >= -180.0 && angle < -157.0 -> {
                    callBack.invoke(Pair(-3, "turn-sharp-left"))
                }
                angle >= -157.0 && angle < -50.0 -> {
                    callBack.invoke(Pair(-2, "turn-left"))
                }
                angle >= -50.0 && angle < -25.0 -> {
                    callBack.invoke(Pair(-1, "turn-slight-left"))
                }
                angle >= -25.0 && angle < 25.0 -> {
                    callBack.invoke(Pair(0, "straight"))
                }
                // Values below 25 were taken by the straight branch, so in practice this branch
                // covers 25 up to 50.
                angle >= -25.0 && angle < 50.0 -> {
                    callBack.invoke(Pair(1, "turn-slight-right"))
                }
                angle >= 50.0 && angle < 157.0 -> {
                    callBack.invoke(Pair(2, "turn-right"))
                }
                angle >= 157.0 -> {
                    callBack.invoke(Pair(3, "turn-sharp-right"))
                }
                else -> {
                    callBack.invoke(
                        Pair(
                            4,
                            "Arrive at destination"
                        )
                    )
                }
            }
        }
    }

}
