/*
 * View for a WorkoutOther record that refreshes the workout and its points separately and reports
 * like outcomes.
 */
package app.contract;

import im.xingzhe.model.database.WorkoutOther;

import dialog.RequestDialogView;

public interface WorkoutOtherView extends RequestDialogView {
    void refreshWorkout(WorkoutOther workoutOther);
    void refreshPoint(WorkoutOther workoutOther);
    void onLikeResult(boolean result);
}
