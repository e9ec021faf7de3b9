/*
 * Runs the UI side of a workout: it takes start and stop commands from broadcasts or callers,
 * forwards them to RemoteServiceManager, and after a stop loads the workout, uploads it when the
 * network is up, plays a one-tip-per-second progress dialog and then opens SportFinishActivity.
 * init must run before release, because release unregisters the receiver that init registered.
 * destroy clears the view, and from then on the callbacks skip every UI step. currentWorkout,
 * workoutSynced and progressDialog are shared by the upload callback and the progress timer, which
 * decide together whether the finish screen is told the workout was synced.
 */
package im.xingzhe.mvp.presetner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.contract.SportStateView;
import app.service.api.ProgressCallback2;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.FusionLocationManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.presetner.workout.BaseSportPresenter;
import im.xingzhe.mvp.view.activity.SportFinishActivity;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.sync.WorkoutUploadFeedback;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.Enums;
import im.xingzhe.util.GetuiPushHelper;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.BiciProgressDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SportPresenter extends BaseDisplayPresenter implements BaseSportPresenter {

    private static final String TAG = "SportPresenterImpl";

    /**
     * 1 means sporting and 2 stopped; isSporting is true only for 1.
     */
    protected int sportState = 0;    // Not init & not thread safe. 1: 运动中, 2: 已停止
    /**
     * Set by doStartSport, overwritten from every display point, and reset to 0 once a stop has
     * handed the id to loadWorkout.
     */
    protected long sportWorkoutId = 0;

    // 剩余轨迹计算状态机次数
    private int offlineCalcCount = 2;   // 本地轨迹计算
    /**
     * Tick count for the online path, one tip per second; startTrackCalc also tells the offline
     * path from the online one by comparing total with offlineCalcCount.
     */
    private int onlineCalcCount = 5;    // 服务端轨迹计算
    private SportStateView view;
    private boolean finishing;
    private BiciProgressDialog progressDialog;
    private Workout currentWorkout;
    private AlertDialog locateFailedDialog;
    /**
     * Becomes true only when an upload result belongs to currentWorkout; it is read when the
     * finish screen opens and is passed there as is_heat.
     */
    private boolean workoutSynced;

    SportPresenter(SportStateView sportView){
        super();
        this.view = sportView;
    }

    @Override
    public void init() {
        registerCommandReceiver();
    }


    /**
     * 跳转至运动结束页面.
     * @param workout
     * @param isHeat
     */
    private void startFinishActivity(IWorkout workout, boolean isHeat) {
        // With no view nothing happens, so the dialog stays and the flags are not reset.
        if (view != null) {
            dismissProgressDialog();

            Intent sportFinishIntent = new Intent(view.getActivity(), SportFinishActivity.class);
            sportFinishIntent.putExtra("workout", workout);
            sportFinishIntent.putExtra("is_heat", isHeat);
            view.getActivity().startActivity(sportFinishIntent);

            // Reset so the next stop begins with the synced flag cleared.
            finishing = false;
            workoutSynced = false;
        }
    }

    /**
     * 启动剩余数据计算进度条动画, 完成后跳转至运动结束界面
     *
     * @param total 状态机循环次数
     */
    private void startTrackCalc(final int total, final Workout workout) {
        // The interval ends after total + 1 ticks, and the Handler timeout is a fallback that
        // opens the finish screen if the stream neither completes nor fails.
        if (view != null) {
            // Tick n shows tips[n] while n < total and tips[total - 1] on the last tick, so the
            // array needs at least total entries; with total 5 the indices are 0,1,2,3,4,4.
            final String[] tips = view.getActivity().getResources().getStringArray(R.array.track_tip);
            progressDialog = new BiciProgressDialog(view.getActivity(), false, null);
            final android.os.Handler handler = new Handler();
            final Runnable runnable  = new Runnable() {
                @Override
                public void run() {
                    AppLog.warning(TAG, "trackCalc timeout, force complete");
                    // The offline path uses the workout argument, because currentWorkout is only
                    // set on the online path.
                    if (total == offlineCalcCount) {
                        startFinishActivity(workout, false);
                        return;
                    }
                    finishing = true;
                    startFinishActivity(currentWorkout, false);
                }
            };
            // The timeout is total + 3 seconds, for example 8000 ms for total 5, while the
            // interval finishes after about 6 seconds, so onCompleted normally removes the
            // runnable first.
            handler.postDelayed(runnable, (total + 3) * 1000);

            // The first tick comes after one second, and take(total + 1) gives 3 ticks offline and
            // 6 online.
            addSubscription(Observable.interval(1, 1, TimeUnit.SECONDS)
                    .take(total + 1)
                    .map(new Func1<Long, String>() {
                        @Override
                        public String call(Long aLong) {
                            return tips[aLong.intValue() < total ? aLong.intValue() : total - 1 ];
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            handler.removeCallbacks(runnable);
                            if (total == offlineCalcCount) {
                                startFinishActivity(workout, false);
                                return;
                            }

                            finishing = true;
                            // If the upload has not returned by the last tick, workoutSynced is
                            // still false and the finish screen gets is_heat false.
                            startFinishActivity(currentWorkout, workoutSynced);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The pending timeout is cancelled first so the finish screen is not
                            // opened a second time.
                            handler.removeCallbacks(runnable);
                            AppLog.errorWithThrowable(TAG, "trackCalc error", e);
                            if (total == offlineCalcCount) {
                                startFinishActivity(workout, false);
                                return;
                            }

                            finishing = true;
                            startFinishActivity(currentWorkout, false);
                        }

                        @Override
                        public void onNext(String s) {
                            progressDialog.show(s);
                        }
                    }));
        }
    }

    @Override
	public void release() {
		// Call only after init: Android's unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered.
		unregisterCommandReceiver();
	}

    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debugTagged(TAG, this.getClass() + " onReceive action = " + action);
            if (action == null) {
                return;
            }

            /*
                onReceive执行在UI线程, 所有控制命令.
             */
            switch (action) {
                case "im.xingzhe.action.COMMAND_START_SPORT":
					// A broadcast start always passes workout id 0.
					startSport(0);
                    break;
                case "im.xingzhe.action.COMMAND_STOP_SPORT":
                    stopSport();
                    break;
                case "im.xingzhe.action.CONTINUE_SPORT_FAILED":
                    // The reset is skipped while the remote service still reports an active sport,
                    // so a live session keeps its id and state.
                    if (!RemoteServiceManager.getInstance().isSporting()) {
                        sportWorkoutId = 0;
                        sportState = 2;
                        if (view != null) {
                            view.onResetUI();

                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onDisplayPointChanged(DisplayPoint point) {
        // Each display point updates the id, so it follows the workout the remote service is
        // recording.
        sportWorkoutId = point.getWorkoutId();
    }

    private void unregisterCommandReceiver() {
        if (commandReceiver != null) {
            App.getContext().unregisterReceiver(commandReceiver);
        }
    }

    @Override
	public void destroy() {
		// With view null, pending callbacks skip their UI steps; the dialog is dismissed here
		// because no callback will do it later.
		super.destroy();
		view = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

    /**
     * 上传运动数据
     * @param workout
     */
    private void syncWorkout(final Workout workout){
        WorkoutSyncManager.INSTANCE.syncWorkoutById(workout.getId(), new ProgressCallback2<Workout, Workout>() {
            @Override
            public void onProgress(Workout workout, long sent, long total) {

            }

            @Override
            public void onError(Workout workout, Throwable throwable) {
                // A failed upload leaves workoutSynced false, so the finish screen gets is_heat
                // false.
                workoutSynced = false;

                // A toast is shown only when the view is still attached and the error has a
                // message.
                if (view != null && throwable != null && throwable.getMessage() != null) {
                    Toast.makeText(
                            view.getActivity(),
                            WorkoutUploadFeedback.message(throwable, workout),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onResult(Workout serverWorkout){
                // Fields might not changed, but get sure object reference not changed.
                workout.setServerId(serverWorkout.getServerId());
                workout.setUploadStatus(serverWorkout.getUploadStatus());
                workout.setUploadTime(serverWorkout.getUploadTime());
                workout.setCredits(serverWorkout.getCredits());
                workout.setCreditsDvalue(serverWorkout.getCreditsDvalue());
                workout.setAvgHeatKm(serverWorkout.getAvgHeatKm());
                workout.setAvgHeatKmRate(serverWorkout.getAvgHeatKmRate());
                // The identity check means a result for a different workout object leaves
                // workoutSynced unchanged.
                if (workout == currentWorkout) {
                    workoutSynced = true;
                }
            }
        });
    }

    /**
     * 加载运动数据.
     *
     * @param workoutId 运动ID
     * @param isSilent 是否静默
     */
    private void loadWorkoutSilently(long workoutId, boolean isSilent){
        // Loads without marking the workout stopped; stopSport uses this because the remote
        // service has already stopped the sport.
        loadWorkout(workoutId, isSilent, false);
    }

    /**
     * 请求计算剩余的轨迹数据.
     * @param workout
     */
    private void startWorkoutCalc(Workout workout, boolean isSilent){
        // Offline, the workout is neither uploaded nor stored in currentWorkout, and the short
        // count is used.
        if (App.networkState == Enums.NetworkState.disable) {   // 网络不可用时使用本地轨迹计算计算
            startTrackCalc(offlineCalcCount, workout);
        } else {                                                       //  网络可用时使用服务端计算
            // Set before syncWorkout so that onResult's identity check matches this object.
            currentWorkout = workout;
            workoutSynced = false;
            // 上传运动, 同时进行轨迹计算.
            syncWorkout(workout);
            startTrackCalc(onlineCalcCount, workout);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Any exception from dismiss is printed and swallowed so the finish flow continues,
            // and the field is cleared either way.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    private void showWorkoutDetail(Workout workout) {
        WorkoutDetailActivity.loadDetail(App.getContext(), workout, true);
    }

    private void loadWorkout(long workoutId, boolean isSilent, boolean markStopped) {
        // Captured on the calling thread so the background load and the main-thread result can be
        // checked against the session that started the stop.
        SessionGuard sessionGuard = SessionGuard.capture();

        Observable<Workout> ret;
        // Runs on the io scheduler; any exception thrown in here, including from the guard checks
        // or the failed save, goes to the error consumer below.
        ret = Observable.fromCallable(() -> {
            sessionGuard.requireCurrent();
            Workout workout = Workout.getById(workoutId);
            if (workout == null) {
                // A missing workout gives null, which the success handler ignores, so no
                // calculation or finish screen follows.
                return null;
            }
            sessionGuard.requireOwner(workout.getUserId());
            if (markStopped) {
                workout.setWorkStatus(Workout.STATUS_STOPED);
                sessionGuard.requireCurrent();
                // A save result of 0 or less is treated as a failure.
                if (WorkoutDatabaseHelper.save(workout) <= 0) {
                    throw new IllegalStateException("Cannot save stopped workout");
                }
            }
            return workout;
        });

        addSubscription(ret
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(workout -> {
                    // Results are dropped if the session changed while the workout was loading.
                    if (sessionGuard.isCurrent() && workout != null) {
                        startWorkoutCalc(workout, isSilent);
                        // Only the mark-stopped path clears the abnormal-stop flag here and
                        // records the dialog for the user captured in the guard.
                        if (markStopped && AppPreferences.getInstance().isFromAbnormalStopWorkout()) {
                            AppPreferences.getInstance().setFromAbnormalStopWorkout(false);
                            AppPreferences.getInstance().setUserNeedShowGADByAppDied(sessionGuard.getUserId(), true);
                        }
                    }
                }, throwable -> {
                    AppLog.errorWithThrowable(TAG, "Cannot prepare stopped workout", throwable);
                    // The failure message is shown only if the session is unchanged and a view is
                    // still attached.
                    if (sessionGuard.isCurrent() && view != null) {
                        App.getContext().showMessage(R.string.workout_edit_save_failed);
                    }
                }));
    }

    @Override
	public long getSportWorkoutId() {
		return sportWorkoutId;
	}

	@Override
	public boolean isSporting() {
		return sportState == 1;
	}

	@SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerCommandReceiver() {
        // Only the three command actions are received, and only from senders that hold the
        // permission named in registerReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.action.COMMAND_START_SPORT");
        filter.addAction("im.xingzhe.action.COMMAND_STOP_SPORT");
        filter.addAction("im.xingzhe.action.CONTINUE_SPORT_FAILED");
        // From API 33 the export flag is passed explicitly, and RECEIVER_EXPORTED lets senders in
        // other processes deliver the commands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.getContext().registerReceiver(commandReceiver, filter, "im.xingzhe.sport.statues", null,
                    Context.RECEIVER_EXPORTED);
        } else {
            App.getContext().registerReceiver(commandReceiver, filter, "im.xingzhe.sport.statues", null);
        }
    }

    @Override
    public void cancelLocateFailedDialog() {
        // The field is cleared only when a showing dialog is cancelled; a dialog that was already
        // dismissed keeps its reference.
        if (locateFailedDialog != null && locateFailedDialog.isShowing()) {
            locateFailedDialog.cancel();
            locateFailedDialog = null;
        }
    }

    private void showAutoUploadDialog(final Workout workout) {
        // Auto-upload mode 1 is stored even when there is no view and no dialog is shown.
        AppPreferences.getInstance().setAutoUploadMode(1);
        if (view != null) {
            new BiciAlertDialogBuilder(view.getActivity())
                    .setTitle(R.string.sport_dialog_auto_upload_title)
                    .setMessage(R.string.sport_dialog_auto_upload_content)
                    .setPositiveButton(R.string.dialog_btn_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showWorkoutDetail(workout);
                            syncWorkout(workout);
                        }
                    }).show();
        }
    }

    @Override
    public void showLocatedFailedDialog(final Activity activity) {
        // Returns early so that only one located-failed dialog shows at a time.
        if (locateFailedDialog != null && locateFailedDialog.isShowing()) {
            return;
        }

        locateFailedDialog = new BiciAlertDialogBuilder(activity)
                .setTitle(R.string.sport_gps_located_failed_title)
                .setMessage(R.string.sport_gps_located_failed)
                .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity != null) {
                            IntentUtils.gotoWebBrowser(activity, Constants.SPORT_GPS_SETTING_HELP_URL, null);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    @Override
    public void startSport(long workoutId) {
        doStartSport(workoutId, false);
    }

    /**
     * The order matters: state and UI switch to sporting first, fused location is stopped, and
     * then the remote service starts with the stored sport types and the continuation flag.
     */
    protected void doStartSport(long workoutId, boolean manualContinuation) {
        AppLog.debugTagged(TAG, "startSport: workout Id=" + workoutId);
        sportWorkoutId = workoutId;
        sportState = 1;
        if(view != null){
            view.onSwitchSportState(sportState);
        }

        FusionLocationManager.Companion.getInstance().stop();
        RemoteServiceManager.getInstance().startSport(workoutId, RemoteSharedPreference.getInstance().getSportTypes(), manualContinuation);

        // With sport messages turned off, push is switched off for the session; stopSport switches
        // it back on.
        if (!RemoteSharedPreference.getInstance().isSportMessageEnable()) {
            GetuiPushHelper.triggerGetui(false);
        }

        // 结束 :remote 进程.
        Context context = App.getContext();
        ProcessUtil.killProcess(context, context.getPackageName() + ":remote");
    }

    @Override
    public void stopSportLite(long workoutId, boolean isSilent) {
        // Unlike stopSport, this marks the workout stopped and saves it on the io thread before
        // the calculation starts.
        loadWorkout(workoutId, isSilent, true);
    }

    @Override
    public void stopSport() {
        addSubscription(
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Runs on an io thread and then completes without onNext, so only
                        // onCompleted below does any work.
                        RemoteServiceManager.getInstance().stopSport();

                        if (!RemoteSharedPreference.getInstance().isSportMessageEnable()) {
                            GetuiPushHelper.triggerGetui(true);
                            GetuiPushHelper.triggerHuanXin(true);
                        }

                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                                // The id is handed to loadWorkout before it is reset to 0 on the
                                // next line, so the load gets the stopped workout.
                                loadWorkoutSilently(sportWorkoutId, false);

                                sportWorkoutId = 0;
                                // The state stays 1 if the remote service still reports a sport
                                // after the stop.
                                sportState = RemoteServiceManager.getInstance().isSporting() ? 1 : 2;
                                if (view != null) {
                                    view.onResetUI();
                                }

                                // Same flag handling as loadWorkout, but keyed to the app's
                                // current user id instead of a captured session.
                                if (AppPreferences.getInstance().isFromAbnormalStopWorkout()) {
                                    AppPreferences.getInstance().setFromAbnormalStopWorkout(false);
                                    AppPreferences.getInstance().setUserNeedShowGADByAppDied(App.getContext().getUserId_2() , true);
                                }

                                AppLog.verbose(TAG, "stopSport >>>>");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {

                            }
                        })
        );
    }
}
