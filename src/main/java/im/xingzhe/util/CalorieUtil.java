/*
 * Estimates calories either from distance and sport type or from speed, heart rate or power
 * combined with a duration. The speed and heart rate forms read the signed-in user's weight, and
 * the heart rate form also reads age and gender. Both fall back to fixed defaults when there is no
 * user.
 */
package im.xingzhe.util;

import im.xingzhe.App;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;

/**
 *
 * 卡路里计算算法
 */
public class CalorieUtil {

    private static final int CALORIA_FACTOR  = 1609;

    /**
     * 根据距离、运动类型，粗略计算总卡路里
     * @param workout
     * @return
     */
    public static int calcTotalCalorie(final Workout workout) {
        // Takes the sport and distance from the workout and delegates to the two-argument form.
        return calcTotalCalorie(workout.getSport(), workout.getDistance());
    }

    /**
     * 根据实时速度、运动耗时，粗略计算单次运动消耗的卡路里
     * @param speed
     * @param duration
     * @return
     */
    public static int calcRealtimeCalorieWithSpeed(final double speed, final long duration) {
        // 体重相关
        float weightFactor = 7500;
        // Without a user or a weight, the factor stays 7500, which equals (65 + 10) * 100 in the
        // same formula.
        User user = App.getContext().getSigninUser();
        if (user != null && user.getWeight() > 0) {
            weightFactor = (float) ((user.getWeight() + 10) * 100);
        }

        int realtimeSpeed = (int) (speed * 36.0);  //实时速度 单位:0.1km/h
        int t = 0;
        int y = 0;

        // 换算为 0.01 mph
        realtimeSpeed = (realtimeSpeed * 62137) / 10000;

        // Multiplying by 36 turns m/s into tenths of km/h, and multiplying by 0.62137 then gives
        // hundredths of mph. For example, 5 m/s gives 180 and then 1118, which falls in the band
        // from 1000 to 1200.
        if (realtimeSpeed < 1000) {
            t = 16090;
            y = 400;
        } else if (realtimeSpeed < 1200) {
            t = 19308;
            y = 320;
        } else if (realtimeSpeed < 1400) {
            t = 22526;
            y = 280;
        } else if (realtimeSpeed < 1600) {
            t = 25744;
            y = 256;
        } else if (realtimeSpeed < 2000) {
            t = 32180;
            y = 270;
        } else {
            t = 32180;
            y = 200;
        }

        // For example, with the default weight, t 19308, y 320 and duration 60: 7500 * 19308 /
        // 3600 / 320 is about 125.7, and times 60 gives 7542 after truncation.
        return (int) (weightFactor * t / 3600 / y * duration);
    }

    /**
     * 根据心率、运动耗时，粗略计算单次运动消耗的卡路里
     * @param heartrate
     * @param duration
     * @return
     */
    public static int calcRealtimeCalorieWithHR(final int heartrate, final long duration) {
        // 心率相关值
        float weight = 75;
        int age = 18;
        float t_calories = 0;
        int s_realtime_hr = heartrate;
        int e_user_gender = 1;

        User user = App.getContext().getSigninUser();
        if (user != null) {
            if (user.getWeight() > 0) {
                // As in the speed form, 10 is added to the stored weight.
                weight = (float) (user.getWeight() + 10);
            }

            if (user.getAge() > 0) {
                age = user.getAge();
            }

            // Gender is taken even when weight and age are missing. Only value 1 selects the first
            // set of coefficients; any other value selects the second.
            e_user_gender = user.getGender();
        }

        // 男性
        if (e_user_gender == 1) {
            // For example, with the defaults, heart rate 150 and duration 1: 94.635 - 55.0969 +
            // 14.91 + 3.6306 = 58.079, and dividing by 4.184 and multiplying by 60 gives 832.
            t_calories = (s_realtime_hr * 0.6309F - 55.0969F + weight * 0.1988F + age * 0.2017F) / 4.184F * 60 * duration;
        } else {
            t_calories = (s_realtime_hr * 0.4472F - 20.4022F + weight * 0.1263F + age * 0.0740F) / 4.184F * 60 * duration;
        }

        return (int) t_calories;
    }

    /**
     * 根据功率、运动耗时，粗略计算单次运动消耗的卡路里
     * @param power 功率，单位：瓦特
     * @param duration 耗时
     * @return 卡路里
     */
    public static int calcCalorieWithPower(final float power, final long duration) {
        int calorie = 0;
        if (power > 0) {
            // Zero or negative power gives 0. The product is truncated to int before being divided
            // by 4.184 and 0.24; for example, 200 W for 60 gives 12000 and then 11950.
            calorie = (int) (power * duration);
        }

        return (int) (calorie / 4.184 / 0.24);
    }

    /**
     * 根据距离、运动类型，粗略计算总卡路里
     * @param sportType
     * @param distance
     * @return
     */
    public static int calcTotalCalorie(final int sportType, final double distance) {
        double factor = 0.5D;
        // Sport type 1 uses factor 0.8, type 2 uses 1.0 and any other type uses 0.5. For example,
        // distance 10 with type 2 gives 700.
        switch (sportType) {
            case 1:
                factor = 0.8D;
                break;

            case 2:
                factor = 1.0D;
                break;
        }
        return (int) (70 * distance * factor);
    }

}
