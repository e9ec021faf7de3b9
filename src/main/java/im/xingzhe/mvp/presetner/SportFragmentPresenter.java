/*
 * Extends the shared SportPresenter with this screen's own state and actions: a sport type kept in
 * remote shared preferences, SOS cancel, cadence training cancel and a check for a workout left
 * unfinished. The view is passed to the superclass and also kept here as ISportView. destroy nulls
 * this copy, and every callback checks it before touching the screen, so late replies (the SOS
 * answer, the unfinished-workout query) skip a destroyed screen. getSportType returns 3 until init
 * or switchSportType has run.
 */
package im.xingzhe.mvp.presetner;

import android.os.Handler;
import android.os.Looper;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.view.i.ISportView;
import im.xingzhe.network.BiCiCallback;

import org.json.JSONException;

import app.contract.SportStateView;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The presenter of the older sport screen (view.fragment.SportFragment), on the
 * presetner.workout.SportPresenter contract: SportPresenter's start, stop and display points, with
 * that screen's sport type, unfinished-workout check, SOS cancel and cadence training.
 */
public class SportFragmentPresenter extends SportPresenter implements im.xingzhe.mvp.presetner.workout.SportPresenter {

    private ISportView sportView;
    /**
     * Defaults to 3, the same value init uses when the preference key is unset.
     */
    private int sportType = 3;

    /**
     * The generic bound makes the caller pass one object that is both an ISportView and a
     * SportStateView.
     */
    public <V extends ISportView & SportStateView> SportFragmentPresenter(V view) {
        super(view);
        this.sportView = view;
    }

    @Override
    public void init() {
        super.init();
        // Read after super.init(), so the stored preference replaces the field's initial value.
        sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
    }

    @Override
    public void initView() {
        if (sportView != null) {
            sportView.updateSosState();
            sportView.updateCadenceTrainingState();
            sportView.onRefreshBleUI();
        }
    }

    public int getSportType() {
        return sportType;
    }

    @Override
    public void switchSportType(int type) {
        // The field, the stored preference and the view are updated in that order, so a later init
        // reads the same type back.
        sportType = type;
        RemoteSharedPreference.getInstance().setValue("key_sport_type", type);
        if (sportView != null) {
            sportView.onSwitchSportType(type);
        }
    }

    @Override
    public void cancelCadenceTraining() {
        // The shared manager is stopped before the view refreshes, so the refreshed state shows
        // training as stopped.
        CadenceTrainingManager.getInstance().stop();
        if (sportView != null) {
            sportView.updateCadenceTrainingState();
        }
    }

    /**
     * Asks the server to end the user's SOS (status 0) with the current position; on success the
     * stored status is 0 and the screen hides its SOS bar.
     */
    @Override
    public void cancelSosRequest() {
        App.getContext().uploadMyLocationIfNeed(SharedManager.getInstance().getCurIGeoPointWithMP(),
                null, null, 0, true, new BiCiCallback() {
                    @Override
                    public void onResponseString(String string) throws JSONException {
                        // Posting to the main looper keeps the status change and view update on
                        // the UI thread, whatever thread the callback runs on. sportView is
                        // checked inside the runnable because destroy may have cleared it by then.
                        // Only a string reply leads to the status change.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SharedManager.getInstance().setUserStatus(0);
                                if (sportView != null) {
                                    sportView.updateSosState();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * When no sport runs, the user's last abnormally stopped workout with track points is offered
     * to the screen (one without track points is deleted).
     */
    @Override
    public void checkUnfinishedState() {
        // The check runs as a bind task of the remote service manager and returns early while the
        // service reports a sport in progress.
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                if (RemoteServiceManager.getInstance().isSporting()) {
                    return;
                }
                // The database reads and the delete run on the io scheduler, and the dialog is
                // shown on the main thread. The subscription is handed to addSubscription.
                addSubscription(Observable.just(AppPreferences.getInstance().getUserId())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, Workout>() {
                            @Override
                            public Workout call(Integer userId) {
                                Workout workout = WorkoutDatabaseHelper.queryLastExceptionWorkout(userId);
                                // A missing workout, or one without an id, cannot be looked up
                                // further, so it counts as nothing to offer.
                                if (workout == null || workout.getId() == null) {
                                    return null;
                                }
                                Trackpoint trackpoint = WorkoutDatabaseHelper.queryLastTrackPoint(workout.getId());
                                // A stopped workout with no recorded track point is deleted here
                                // and not offered.
                                if (trackpoint == null) {
                                    WorkoutDatabaseHelper.delete(workout);
                                    return null;
                                }
                                return workout;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Workout>() {
                            @Override
                            public void call(Workout workout) {
                                // A null from the map means nothing to offer; RxJava 1 lets the
                                // null reach this action.
                                if (workout != null && sportView != null) {
                                    sportView.showUnfinishedDialog(workout.getId());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are only printed; the screen shows nothing.
                                throwable.printStackTrace();
                            }
                        }));
            }
        });
    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint point) {
        // The superclass handles the point first, then the dashboard refreshes with the same
        // point.
        super.onDisplayPointChanged(point);
        if (sportView != null) {
            sportView.onRefreshDashboard(point);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy(), so every later callback that checks sportView leaves the
        // screen alone.
        sportView = null;
    }
}
