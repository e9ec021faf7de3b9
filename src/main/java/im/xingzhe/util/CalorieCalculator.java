package im.xingzhe.util;

import im.xingzhe.App;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;

/**
 * Calorie estimation utility class
 * <p>
 * Provides several ways of estimating calories burned during sport sessions:
 * power based, heart rate based, MET based and distance based.
 */
public class CalorieCalculator {

    private static final int METERS_PER_MILE = 1609;

    /**
     * Estimates total calories of a workout from its sport type and distance.
     * 
     * @param workout Workout instance
     * @return Estimated calories
     */
    public static int calcTotalCalorie(Workout workout) {
        return calcTotalCalorie(workout.getSport(), workout.getDistance());
    }

    /**
     * Estimates total calories from sport type and distance.
     * 
     * @param sportType Workout sport type
     * @param distance Workout distance
     * @return Estimated calories
     */
    public static int calcTotalCalorie(int sportType, double distance) {
        // Linear in distance, and the cast truncates. For example, distance 10 with sport 1 gives
        // 10 * 70 * 0.8 = 560.
        switch (sportType) {
            case 1:
            case 4:
                return (int) (distance * 70 * 0.8);
            case 2:
                return (int) (distance * 70 * 1);
            default:
                return (int) (distance * 70 * 0.5);
        }
    }

    // ============================================================
    //  Heart Rate Algorithm
    // ============================================================

    private static final double CYCLING_EFFICIENCY = 0.23;
    private static final double JOULES_PER_CALORIE = 4.184;

    /** Minimum speed threshold for moving time detection (m/s) */
    private static final double MOVING_SPEED_THRESHOLD = 0.2777777777777778; // 1.0 km/h
    /** Higher minimum speed threshold for moving time detection (m/s) */
    private static final double FAST_MOVING_SPEED_THRESHOLD = 0.5555555555555556; // 2 km/h

    /** Default values */
    private static final double DEFAULT_WEIGHT = 70.0; // kg
    private static final int DEFAULT_AGE = 30;

    /**
     * The thresholds are km/h in m/s: 1 km/h = 1000 / 3600 ≈ 0.2778, and 2 km/h ≈ 0.5556. Sport 3
     * uses the higher one.
     */
    public static double getMovingSpeedThreshold(int sportType){
        if (sportType == 3) return FAST_MOVING_SPEED_THRESHOLD;
        else return MOVING_SPEED_THRESHOLD;
    }

    /**
     * For sports 1 to 4 a positive distance takes priority. Any other sport prefers moving time
     * (MET) and uses distance only when there is no time. With neither, the result is 0.
     */
    public static int calcFallbackCalorie(int sport, double distance, long movingTimeMs) {
        if (sport == 1
                || sport == 2
                || sport == 3
                || sport == 4) {
            if (distance > 0) return calcTotalCalorie(sport, distance);
        }
        if (movingTimeMs > 0) return calcMetCalorie(sport, movingTimeMs, null);
        else if (distance > 0) return calcTotalCalorie(sport, distance);
        else return 0;
    }

    public static int calcRealtimeWorkoutCalorie(int sport, double speed, double power,
            int heartRate, long movingTimeMs, User user) {
        // && binds tighter than ||. The result is 0 with no moving time, or when a non-training
        // sport is below its speed threshold. Training sports 8, 11 and 12 count even when
        // stationary.
        if (movingTimeMs <= 0 || !isTrainingSport(sport) && speed < getMovingSpeedThreshold(sport)) return 0;
        // Precedence: power, then heart rate, then MET.
        if (power > 0) return calcCalorieWithPower(power, movingTimeMs);
        else if (heartRate > 0) return calcHeartRateCalorie(heartRate, movingTimeMs, user);
        else return calcMetCalorie(sport, movingTimeMs, user);
    }

    private static int calcMetCalorie(int sport, long movingTimeMs, User user) {
        double met = getMet(sport);
        double weight = getUserWeight(user);
        return (int) Math.round(met * weight * movingTimeMs * 1000 / (60 * 60));
    }

    /**
     * Unlisted sports get MET 7.
     */
    static double getMet(int sport) {
        switch (sport) {
            case 1:
            case 4: return 6;
            case 3:
            case 11:
            case 12: return 8;
            case 2: return 9.8;
            default: return 7;
        }
    }

    private static double getUserWeight(User user) {
        if (user != null && user.getWeight() > 0) return user.getWeight();
        return DEFAULT_WEIGHT;
    }

    /**
     * Estimate calorie burn based on heart rate.
     * <p>
     * Computes kcal/min, then scales it by the workout duration.
     * <p>
     * Male:   (-55.0969 + 0.6309×HR + 0.1988×weight + 0.2017×age) / 4.184
     * Female: (-20.4022 + 0.4472×HR - 0.1263×weight + 0.0740×age) / 4.184
     *
     * @param heartrate       Heart rate in BPM
     * @param movingTimeMs     Workout duration
     * @param user            User info for weight, age, gender (null for defaults)
     * @return Estimated calories burned
     */
    private static int calcHeartRateCalorie(int heartrate, long movingTimeMs, User user) {
        if (heartrate <= 0 || movingTimeMs <= 0) return 0;

        // Gender 2 uses the first formula. Any other value, or a null user, uses the second. Age
        // falls back to 30 when missing or not positive.
        int gender = (user == null) ? 1 : user.getGender();
        int age = (user == null || user.getAge() <= 0) ? DEFAULT_AGE : user.getAge();
        double weight = getUserWeight(user);

        double kcalPerMin;
        if (gender == 2) {
            // Example with the second formula, HR 150, 70 kg, age 30: (-55.0969 + 94.635 + 13.916
            // + 6.051) / 4.184 ≈ 14.22 kcal/min.
            kcalPerMin = (-20.4022 + 0.4472 * heartrate - 0.1263 * weight + 0.0740 * age) / JOULES_PER_CALORIE;
        } else {
            kcalPerMin = (-55.0969 + 0.6309 * heartrate + 0.1988 * weight + 0.2017 * age) / JOULES_PER_CALORIE;
        }

        // Ensure non-negative
        kcalPerMin = Math.max(0, kcalPerMin);

        // Scale by duration and round
        int result = (int) Math.round(kcalPerMin * 1000 / 60 * movingTimeMs);

        return result;
    }

    private static boolean isTrainingSport(int sport) {
        return sport == 8 || sport == 11 || sport == 12;
    }

    public static int calcRealtimeCalorieWithHR(int hr, long movingTimeMs) {
        User user = App.getContext().getSigninUser();
        return calcHeartRateCalorie(hr, movingTimeMs, user);
    }

    public static int calcRealtimeCalorieWithSpeed(double speed, long movingTimeMs) {
        User user = App.getContext().getSigninUser();
        float weight = 75f; // default weight
        if (user != null && user.getWeight() > 0) {
            // Weight is scaled by 100 after adding 10. Without a usable weight the base is 75 *
            // 100 = 7500.
            weight = (float) ((user.getWeight() + 10) * 100);
        } else {
            weight *= 100;
        }
        
        // Integer arithmetic. Speed 5 gives 180 * 62137 / 10000 = 1118, which falls in the < 1200
        // band. The product overflows int once speed * 36 exceeds about 34,560.
        int km = (int) (speed * 36) * 62137 / 10000;
        float calories;

        if (km < 1000) calories = weight * 16090f / 3600f / 400;
        else if(km < 1200) calories = weight * 19308f / 3600f / 320;
        else if (km < 1400) calories = weight * 22526f / 3600f / 280;
        else if (km < 1600) calories = weight * 25744f / 3600f / 256;
        else if (km < 2000) calories = weight * 32180f / 3600f / 270;
        else calories = weight * 32180f / 3600f / 200;

        return (int) (calories * movingTimeMs);
    }

    /**
     * Calculate calories based on power.
     *
     * @param power           Power in Watts
     * @param movingTimeMs     Duration
     * @return Estimated calories burned
     */
    public static int calcCalorieWithPower(double power, long movingTimeMs) {
        // Returns 0 for non-positive power or time. Otherwise the value is divided by the 0.23
        // efficiency, then by 4.184, and rounded.
        if (power <= 0 || movingTimeMs <= 0) return 0;
        double joules = power * movingTimeMs;
        double calorie = joules / CYCLING_EFFICIENCY / JOULES_PER_CALORIE;
        return (int) Math.round(calorie);
    }
}
