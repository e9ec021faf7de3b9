/*
 * Loads a chosen set of workouts and merges them through a WorkoutMergeService, reporting loading,
 * progress and outcome to a MergeView. Each subscription is registered with the base presenter
 * through addSubscription. Two flags gate merging: merging blocks a second request while one is
 * running, and sessionChanged blocks every later merge once a result arrives under a session other
 * than the one captured at the start. The public constructor supplies defaults to the
 * package-private one.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.model.WorkoutModel;
import im.xingzhe.mvp.presetner.workout.IWorkoutMergePresenter;

import java.util.ArrayList;
import java.util.List;

import app.service.api.WorkoutMergeService;
import views.MergeView;

import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;

public class WorkoutMergePresenter extends BasePresenter2 implements IWorkoutMergePresenter {

    /**
     * Called once per merge to capture the session at its start.
     */
    private final Func0<SessionGuard> sessionFactory;
    /**
     * Sets where merge results are delivered, which is the main thread by default.
     */
    private final Scheduler mergeScheduler;

    private final MergeView view;
    private final WorkoutMergeService model;

    /**
     * Set before the merge starts, and cleared only in onNext and onError.
     */
    private boolean merging;

    /**
     * Once set, nothing in this class clears it, so mergeWorkout returns early from then on.
     */
    private boolean sessionChanged;

    public WorkoutMergePresenter(MergeView mergeView) {
        this(
                mergeView,
                new WorkoutModel(),
                SessionGuard::capture,
                AndroidSchedulers.mainThread());
    }

    @Override
    public boolean checkPermission() {
        // Always reports the permission as granted.
        return true;
    }

    /**
     * Collects every emitted workout and hands the full list to the view only on completion. An
     * error closes the dialog and is reported through onMergeFailed.
     */
    @Override
    public void loadWorkout(Long[] workoutIds) {
        final Subscription subscription = model.queryWorkout(workoutIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {

                    ArrayList<Workout> workoutList = new ArrayList<>();

                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                        view.onWorkoutLoaded(workoutList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onMergeFailed(e);
                    }

                    @Override
                    public void onNext(Workout workout) {
                        workoutList.add(workout);
                    }
                });

        addSubscription(subscription);

        view.showLoadingDialog(
                R.string.dialog_loading,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog unsubscribes, so no further workouts or callbacks
                        // reach the view.
                        unsubscribeAndRemove(subscription);
                    }
                });
    }

    @Override
    public void mergeWorkout(List<Workout> workouts) {

        // Null input, fewer than two workouts, a merge already running, or a changed session all
        // leave the view untouched.
        if (sessionChanged || merging || workouts == null || workouts.size() < 2) {
            // 不合法, do nothing
            return;
        }
        // The session is captured before the merge starts, so both callbacks can compare against
        // it.
        final SessionGuard guard = sessionFactory.call();

        // 变更标记可避免重复触发合并过程, 告状态已更新
        this.merging = true;
        view.onStartMerge();

        // 传入的是model的copy
        final Subscription subscription = model.mergeWorkouts(new ArrayList<>(workouts))
                .observeOn(mergeScheduler)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        merging = false;
                        // When the session has changed, the failure is not reported. Instead the
                        // view is told of the session change, and further merges are blocked.
                        if (!guard.isCurrent()) {
                            sessionChanged = true;
                            view.onMergeSessionChanged();
                            return;
                        }
                        view.onMergeFailed(error);
                    }

                    @Override
                    public void onNext(Long serverId) {
                        merging = false;
                        // A merge's server id reaches onMergeFinished only while the session
                        // captured at the start is still current.
                        if (!guard.isCurrent()) {
                            sessionChanged = true;
                            view.onMergeSessionChanged();
                            return;
                        }
                        view.onMergeFinished(serverId);
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Takes the model, session factory and result scheduler from the caller, and the public
     * constructor passes its defaults here.
     */
    WorkoutMergePresenter(MergeView mergeView,
                          WorkoutMergeService model,
                          Func0<SessionGuard> sessionFactory,
                          Scheduler mergeScheduler) {
        this.view = mergeView;
        this.model = model;
        this.sessionFactory = sessionFactory;
        this.mergeScheduler = mergeScheduler;
    }
}
