/*
 * Contract for the workout detail screen, covering the workout itself, its track points, laps,
 * slopes, likes, comments and hide flags; it also hands its IWorkout and a FragmentActivity back
 * to whoever drives it.
 */
package app.contract;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;

import java.util.List;

import dialog.DialogView;
import dialog.RequestDialogView;

public interface WorkoutDetailView extends RequestDialogView, DialogView {
    void loadWorkout(IWorkout workout);

    void loadPoint(IWorkout              workout);

    void onRefreshPoint(List<Trackpoint> points);

    void loadLap(IWorkout                workout);

    void loadLapInfo(WorkoutLapBean      lapBean);

    void loadSlopeInfo(WorkoutSlopeBean  slopeBean);

    void loadSlopePointInfo(WorkoutSlopePointBean slopePointBean);

    /**
     * The like and comment lists each arrive with their own separate count argument.
     */
    void loadLike(List<WorkoutLike> likes, int likeCount);

    void loadComment(List<WorkoutComment> comments, int commentCount);

    void onLikeResult(boolean result);

    void onCommentFinished(boolean result);

    /**
     * Overrides the inherited getActivity to return a FragmentActivity, which callers get without
     * a cast.
     */
    @Override
    FragmentActivity getActivity();

    IWorkout getWorkout();

    /**
     * The loading dialog takes a string resource id rather than text.
     */
    void showLoadingDialog(@StringRes int resId);

    /**
     * There are two separate boolean hide callbacks: one for the map's workout finish and one for
     * the workout itself.
     */
    void hideMapWorkoutFinish(boolean isNeedHide);

    void onWorkoutHide(boolean isNeedHide);

    void getHeatRecordForDate(ServerCodeJson serverCodeJson);


}
