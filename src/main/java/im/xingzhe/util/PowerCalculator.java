package im.xingzhe.util;

import android.util.Log;

import im.xingzhe.App;
import im.xingzhe.calc.data.PowerData;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.User;

import java.util.List;

public class PowerCalculator {

    /**
     * 加速功率 P_a = m v a
     * @param m 质量: kg
     * @param v 速度: m/s
     * @param a 加速度: m/s^2
     * @return 功率: W
     */
    public static float calcAccelerationPower(float m, float v, float a) {
        return m * v * a;
    }

    /**
     * 重力功率 P_g = m g v slope / 100 * 0.8
     * @param m 质量: kg
     * @param v 速度: m/s
     * @param slope 纵向坡度: %
     * @return 功率: W
     */
    public static float calcGravityPower(float m, float v, float slope) {
        // Slope is in percent. Example: 70 kg, 5 m/s, 5% gives 70*9.8*5*0.05*0.8 = 137.2 W.
        return m * 9.8f * v * slope / 100 * 0.8f;
    }

    /**
     * 滚动功率 P_f = m g Cr v
     * @param m 质量: kg
     * @param v 速度: m/s
     * @return 功率: W
     */
    public static float calcRollingPower(float m, float v, boolean isTrainingMode) {
        // Training mode uses a rolling coefficient ten times larger.
        return m * 9.8f * v * (!isTrainingMode ? 0.0025f : 0.025f);
    }

    /**
     * 风力功率 P_w = 0.5 Cd Af ρ (va - vw)^3 * η
     *
     * @param temperature °C
     * @param pressure 气压
     * @param speed 速度 m/s
     * @param bearing 方位角
     * @param windSpeed 风速 m/s
     * @param windDeg 风向
     * @return 功率: W
     */
    public static float calcWindPower(float temperature, float pressure, float speed, float bearing, float windSpeed, float windDeg) {
        float Cd = 0.5f;
        float Af = 0.5f;
        float Rho = 1.224f; // 标准状态下的空气密度 1.224kg/m^3
        if (pressure > 0) {
            // Ideal gas law with pressure in hPa converted to Pa. 1013.25 hPa at 15 °C gives about
            // 1.225 kg/m^3.
            Rho = pressure * 100.0f / ((temperature + 273.15f) * 287.058f);
        }
        float Va = (float) (speed - windSpeed * Math.cos(Math.toRadians(360.0f - windDeg - bearing)));
        // Cubing keeps the sign, so a net tailwind yields negative wind power.
        double Vw = Math.pow(Va, 3);

        float P_w = (float) (Rho * 0.5f * Vw * Cd * Af) * 1.5f;
        return P_w;
    }

    /**
     * 根据速度、坡度、海拔估算功率
     * @param v 速度 m/s
     * @param t1 未使用
     * @param vv 未使用
     * @param grade 坡度 %
     * @param altitude 海拔 m
     * @param a 加速度 m/s^2
     * @return 功率 W
     */
    public static float estPower(double v, long t1, double vv, float grade, float altitude, double a) {
        // Accelerations over 10 m/s^2 and speeds over 22.22 m/s (80 km/h) are treated as bad
        // samples and give 0. Speeds above 13.89 m/s (50 km/h) are capped.
        if (a > 10) {
            return 0.0f;
        }
        if (v <= 0) {
            return 0.0f;
        }
        if (v > 22.22) {
            return 0.0f;
        }
        if (v > 13.89) {
            v = 13.89;
        }
        User user = App.getContext().getSigninUser();
        float weight = 65f; // 体重
        if (user != null && user.getWeight() > 0) {
            weight = (float) user.getWeight();
        }
        // 坡度
        double grad;
        // Grade arrives in percent and is clamped to a fraction of ±0.25: 8% becomes 0.08.
        grad = coerceIn(grade / 100f, -0.25f, 0.25f);
        // 滚动阻力
        double gxr = Math.cos(Math.atan(grad)) * 9.8 * 0.005 * weight * v;
        // 空气阻力
        double kqrl;
        double kqrm = 1.293;
        double kqmd = 0.82;
        double qmj = 0.5;
        double kqrl1 = 0;
        if (altitude <= 11000 && altitude >= 0) {
            // Standard-atmosphere density scaling, only for 0 to 11000 m. At 1000 m, 1.293 becomes
            // about 1.173.
            kqrm = 1.293 * Math.pow((288.15 - 0.0065 * altitude) / 288.15, 4.25588);
        }
        kqrl = 0.5 * kqrm * kqmd * qmj * Math.pow(v, 3) + kqrl1;
        // 坡度阻力
        double podl = weight * 9.8 * v * Math.sin(Math.atan(grad));
        // 总阻力（与功率对应）
        double power = gxr + kqrl + podl;
        // Downhill can make the total negative; power is never reported below 0.
        if (power < 0) {
            power = 0;
        }
        return (float) power;
    }

    public static float coerceIn(float v, float min, float max) {
        if (min > max)
            return v;
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }

    /**
     * 根据速度、加速度、海拔、坡度估算功率
     * @param v 速度 m/s
     * @param a 加速度 m/s^2
     * @param altitude 海拔 m
     * @param grade 坡度
     * @return 功率 W
     */
    public static double estimatePower(double v, double a, double altitude, double grade) {
        // 极速和最大加速度不计
        if (Math.abs(v) > 22.22) {
            return 0;
        }
        if (Math.abs(a) > 10) {
            return 0;
        }
        v = Math.abs(v);
        User user = App.getContext().getSigninUser();
        float weight = 65f; // 体重
        if (user != null && user.getWeight() > 0) {
            weight = (float) user.getWeight();
        }
        // 坡度
        double grad;
        // Here grade is already a fraction, and anything within ±0.01 counts as flat.
        if (grade > 0.01 || grade < -0.01) {
            grad = grade > 0.25 ? 0.25 : grade < -0.25 ? -0.25 : grade;
        } else {
            grad = 0;
        }
        // 滚动阻力
        double gxr = Math.cos(Math.atan(grad)) * 9.8 * 0.0025 * weight * v;
        // 空气阻力
        double kqrl;
        double kqrm = 1.293;
        double kqmd = 0.82;
        double qmj = 0.5;

        if (altitude <= 11000 && altitude >= 0) {
            kqrm = 1.293 * Math.pow((288.15 - 0.0065 * altitude) / 288.15, 4.25588);
        }
        kqrl = 0.5 * kqrm * kqmd * qmj * Math.pow(v, 3);
        // 坡度阻力
        double podl = weight * 9.8 * v * Math.sin(Math.atan(grad));
        // 总阻力（与功率对应）
        double power = gxr + kqrl + podl;
        if (power < 0) {
            power = 0;
        }
        return power;
    }

    /**
     * 计算归一化功率NP
     */
    public static double calcNP(List<ITrackPoint> trackPoints) {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return 0;
        }
        double powerSum = 0;
        long roundTime = 0;
        double power = 0;
        int powerSize = 0;
        int roundCount = 0;
        for (int i = 0; i < trackPoints.size(); i++) {
            ITrackPoint tp = trackPoints.get(i);
            // Points are grouped into 30-second windows, each opened by the first point at least
            // 30000 ms after the previous window start.
            if (tp.getTime() - roundTime < 1000 * 30) {
                // accumulate power
                power += tp.getPower();
                powerSize++;
            } else {
                if (roundTime > 0) {
                    double tmp = power / powerSize;
                    // Each window's average is raised to the fourth power. Windows of 200 W and
                    // 100 W give ((200^4+100^4)/2)^0.25 ≈ 170.7 W.
                    powerSum += Math.pow(tmp, 4);
                    roundCount++;
                }
                // assign round start
                roundTime = tp.getTime();
                // reset roundPower
                power = tp.getPower();
                powerSize = 1;
            }
        }
        // The last window only counts when its summed power is positive. If no window is counted,
        // 0/0 makes the result NaN.
        if (power > 0) {
            double tmp = power / powerSize;
            powerSum += Math.pow(tmp, 4);
            roundCount++;
        }
        return Math.pow(powerSum / roundCount, 0.25);
    }

    /**
     * 计算强度因子IF
     */
    public static double calcIF(double NP, double FTP) {
        return NP / FTP;
    }

    /**
     * 计算变化指数VI VI=NP/AP AP 平均功率
     */
    public static double calcVI(double AP, double NP) {
        return NP / AP;
    }

    /**
     * 计算训练量TSS
     */
    public static double calcTSS(long ms, double FTP, double NP, double IF) {
        return (ms * NP * IF) / (FTP * 60d * 60d) * 100d;
    }

    /**
     * 计算实时功率
     */
    public static float calcRealtimePower(PowerData powerData) {
        User user = App.getContext().getSigninUser();
        float weight = 65f; // 体重
        if (user != null && user.getWeight() > 0) {
            weight = (float) (user.getWeight());
        }
        float temperature = powerData.getTemperature();
        float pressure = powerData.getPressure();
        float speed = powerData.getSpeed();
        float bearing = powerData.getBearing();
        float windSpeed = powerData.getWindSpeed();
        float windDeg = powerData.getWindDeg();
        float grade = powerData.getGrade();
        float acce = powerData.getAcceleration();

        boolean isTrainingMode = powerData.isTrainingMode();

        float wPower = isTrainingMode ? 0f : calcWindPower(temperature, pressure, speed, bearing, windSpeed, windDeg); // 风力功率
        float rPower = calcRollingPower(weight, speed, isTrainingMode); // 滚动功率
        float gPower = isTrainingMode ? 0f : calcGravityPower(weight, speed, grade); // 重力功率
        // Acceleration power is stored on powerData but is not part of the returned total.
        float aPower = calcAccelerationPower(weight, speed, acce); // 加速功率
        Log.v("zdf", "wPower = " + wPower + ", rPower = " + rPower + ", gPower = " + gPower  + ", aPower = " + aPower);
        float power = rPower + wPower + gPower;
        if (power < 0) {
            power = 0;
        }

        powerData.setPower(power);
        powerData.setWindPower(wPower);
        powerData.setRollPower(rPower);
        powerData.setGravPower(gPower);
        powerData.setAccePower(aPower);
        return power;
    }


}
