/*
 * Declares a lookup by date string and a hide toggle for one workout.
 */
package im.xingzhe.mvp.presetner.workout;

public interface HeatRecordPresenter {

    void getHeatRecordForDate(String date);

    void hideMapWorkout(long workoutId, boolean hide);

}
