/*
 * Workout detail screen contract: the presenter hands it a workout, points, laps, comments and
 * likes with totals, and slope data, and reports the results of like, comment and hide actions.
 */
package im.xingzhe.mvp.view.i;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IWorkoutDetailView extends IView, IViewInterface {

    void loadWorkout(IWorkout workout);

    /**
     * loadPoint and loadLap take the whole IWorkout rather than point or lap lists, while
     * onRefreshPoint receives a Trackpoint list directly.
     */
    void loadPoint(IWorkout trackpoints);

    void onRefreshPoint(List<Trackpoint> trackpoints);

    void loadLap(IWorkout laps);

    void loadComment(List<WorkoutComment> comments, int total);

    void loadLike(List<WorkoutLike> likers, int total);

    IWorkout getWorkout();

    void loadSlopeInfo(WorkoutSlopeBean info);

    void loadSlopePointInfo(WorkoutSlopePointBean info);

    /**
     * Redeclares the inherited getActivity with FragmentActivity as its return type, so callers
     * need no cast.
     */
    @Override
    FragmentActivity getActivity();

    void showLoadingDialog(int resId);

    void getHeatRecordForDate(ServerCodeJson recordItem);

    void onLikeResult(boolean result);

    void onCommentFinished(boolean result);

    void hideMapWorkoutFinish(boolean hide);

    void onWorkoutHide(boolean isHideSuccess);

}
