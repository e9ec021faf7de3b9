/*
 * Estimates calories burned per minute from whichever of heart rate, speed or step rate is known,
 * scaled by the user's weight, age, height and gender. Heart rate feeds a fixed per-gender linear
 * formula. Speed feeds a stepwise MET table multiplied by weight and 0.0175. Step rate is first
 * turned into a speed through a stride length estimated from height.
 */
package im.xingzhe.util

import com.garmin.fit.Gender
import im.xingzhe.model.database.User

class CaloriesUtil {
    companion object {
        /**
         * 计算每分钟心率耗热
         */
        private fun calcHeartRateCalories(
            heartRate: Int,
            weight: Double,
            age: Int,
            gender: Gender,
        ): Double {
            // Any gender other than MALE uses the second formula.
            return if (gender == Gender.MALE) {
                (-55.0969 + (heartRate * 0.6309) + (weight * 0.1988) + (age * 0.2017)) / 4.184
            } else {
                (-20.4022 + (heartRate * 0.4472) - (weight * 0.1263) + (age * 0.074)) / 4.184
            }
        }

        /**
         * 速度到 MET 映射
         * @param speedKmh 跑步速度（km/h）
         * @return 对应的 MET 值
         */
        private fun speedToMet(speedKmh: Double): Double {
            // Bands are checked in order with inclusive upper bounds, so exactly 8.0 km/h gives
            // 8.3 and 8.01 gives 9.8.
            return when {
                speedKmh <= 8.0 -> 8.3   // 慢速慢跑
                speedKmh <= 9.7 -> 9.8   // 略快
                speedKmh <= 11.3 -> 11.0 // 稳定节奏
                speedKmh <= 12.9 -> 12.0 // 稍快
                speedKmh <= 14.5 -> 13.5 // 快速
                else -> 14.5            // 超过 14.5 km/h
            }
        }

        /**
         * 根据身高和性别估算步幅（米）
         * @param heightCm 身高（cm）
         * @param gender 性别（Gender枚举）
         * @return 估算的步幅（米）
         */
        private fun estimateStrideLength(heightCm: Double, gender: Gender): Double {
            // 步幅 = 身高 * 经验系数 / 100 (cm 转 m)
            val stridePercent = if (gender == Gender.MALE) 0.42 else 0.40
            return (heightCm * stridePercent) / 100.0
        }

        /**
         * 估算每分钟卡路里消耗
         * @param speedKmh 跑步速度（km/h）若当前无法确定，则入参为null
         * @param heartRate 平均心率（bpm）若当前无法确定，则入参为null
         * @param strideRate 当前步频（可选）
         * @param user 用户信息
         * @return 每分钟卡路里消耗量（kcal/min）
         */
        fun estimateCaloriesPerMinute(
            speedKmh: Double? = null,
            heartRate: Int? = null,
            strideRate: Int? = null,
            user: User?,
        ): Double {
            // A null user gives 0.0 regardless of the other inputs.
            if (user == null) {
                return 0.0
            }
            val weight = user.weight
            val age = user.age
            val gender = user.gender
            // Inputs are tried in a fixed order: heart rate with speed, heart rate alone, step
            // rate, then speed alone. A step rate therefore wins over a known speed when heart
            // rate is missing. Example for speed alone: 10 km/h maps to MET 11.0, and a weight of
            // 60 gives 11.0 * 60 * 0.0175 = 11.55.
            return if (heartRate != null && speedKmh != null) {
                // 心率+速度计算
                val hrPart = calcHeartRateCalories(heartRate, weight, age, Gender.getByValue(gender.toShort()))
                val speedPart = speedToMet(speedKmh) * weight * 0.0175

                // 权重设置：心率权重 0.6，速度 0.4
                val hrWeight = 0.6
                val speedWeight = 0.4
                (hrWeight * hrPart) + (speedWeight * speedPart)
            } else if (heartRate != null) {
                // 只有心率
                calcHeartRateCalories(heartRate, weight, age, Gender.getByValue(gender.toShort()))
            } else if (strideRate != null) {
                val height = user.height
                val strideLengthMeter = estimateStrideLength(height.toDouble(), Gender.getByValue(gender.toShort()))
                val stepsPerMinute = strideRate
                // 速度（km/h）
                val speedMps = strideLengthMeter * stepsPerMinute / 1000.0 * 60.0
                speedToMet(speedMps) * weight * 0.0175
            } else if (speedKmh != null){
                // 只有速度
                speedToMet(speedKmh) * weight * 0.0175
            } else {
                // 无数据
                0.0
            }
        }
    }
}
