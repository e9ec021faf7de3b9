/*
 * Turns the cached cycling training profile into values for workout analysis. forWorkout hands out
 * the profile only for workouts that ownsWorkout attributes to the signed-in user. The three
 * threshold getters fall back to fixed numbers when the cache holds no positive value.
 */
package im.xingzhe.model.json;

import im.xingzhe.App;
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;

public final class TrainingProfileValues {
    private TrainingProfileValues() {
    }

    public static Cycling forWorkout(IWorkout workout) {
        // A null workout or a user id of zero or below returns null here, so the id-0 branch of
        // ownsWorkout is never reached from this method.
        if (workout == null || workout.getUserId() <= 0) return null;
        return ownsWorkout(workout) ? UserTrainingProfileRepository.cachedCurrentCycling() : null;
    }

    public static float ftp() {
        Cycling cycling = UserTrainingProfileRepository.cachedCurrentCycling();
        Integer value = cycling != null && cycling.getPower() != null ? cycling.getPower().getFtp() : null;
        return value != null && value > 0 ? value : 160f;
    }

    public static float thresholdHeartRate() {
        Cycling cycling = UserTrainingProfileRepository.cachedCurrentCycling();
        Integer value = cycling != null && cycling.getHeartrate() != null ? cycling.getHeartrate().getLthr() : null;
        return value != null && value > 0 ? value : 160f;
    }

    public static int maximumHeartRate() {
        Cycling cycling = UserTrainingProfileRepository.cachedCurrentCycling();
        Integer value = cycling != null && cycling.getHeartrate() != null ? cycling.getHeartrate().getHr_max() : null;
        return value != null && value > 0 ? value : 185;
    }

    /**
     * Id 0 counts as owned only for Workout instances. Any other id must equal getUserId_2 while
     * signed in. A missing context returns false.
     */
    static boolean ownsWorkout(IWorkout workout) {
        App app = App.getContext();
        if (workout == null || app == null) return false;
        if (workout.getUserId() == 0) return workout instanceof Workout;
        return app.isUserSignin() && workout.getUserId() == app.getUserId_2();
    }
}
