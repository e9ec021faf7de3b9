/*
 * Controls the start and stop of a sport session for a view. Start and stop commands can arrive as
 * broadcasts. After a stop, the code starts an upload and shows a timed progress dialog before
 * opening the finish screen. Both stop paths go through checkWorkoutDisplayAndUpload. Offline, it
 * runs a short tip timer and opens the finish screen without heat data. Online, it stores the
 * workout, starts SyncTaskService, listens for the sync result and runs a longer timer. Either the
 * timer's end or a matching sync result opens the finish screen, using the shared workout,
 * isSyncSuccess and isLoaded fields. init registers the command receiver, release must unregister
 * it, and destroy drops the view.
 */
package im.xingzhe.mvp.presetner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.BaiduLocationManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.presetner.i.ISportPresenter;
import im.xingzhe.mvp.view.activity.SportFinishActivity;
import im.xingzhe.mvp.view.i.IBaseSportView;
import im.xingzhe.service.SyncTaskService;
import im.xingzhe.util.Enums;
import im.xingzhe.util.Log;
import im.xingzhe.util.MessageUtil;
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

public class SportPresenterImpl extends BaseDisplayPresenter implements ISportPresenter {

    private static final String TAG = "SportPresenterImpl";
    private IBaseSportView sportView;
    /**
     * Session state: 0 before any start, 1 while sporting, and 2 after a stop when the remote
     * service no longer reports sporting; only 1 counts as sporting.
     */
    protected int sportState = 0;

    private AlertDialog locatedFailedDialog;



    private BiciProgressDialog biciProgressDialog;

    /**
     * Holds 0 when no id is known; startSport and each display point set it, and stopSport resets
     * it to 0 after using it.
     */
    protected long workoutId = 0;
    /**
     * Set by the sync result receiver, read when the long timer ends, and cleared after the finish
     * screen opens.
     */
    private boolean isSyncSuccess;
    private boolean isLoaded;
    private boolean isUpdateWorkoutReceiverRegistered;
    /**
     * Number of one-second tips shown offline (TRACK_CALC) or while an upload runs
     * (TRACK_CALC_HEAT); trackCalc also uses the value to tell the two paths apart.
     */
    private int TRACK_CALC = 2;
    private int TRACK_CALC_HEAT = 5;

    /**
     * The workout last sent for upload; the sync receiver acts only on results whose id matches it
     * and then replaces it with the synced copy.
     */
    private Workout workout;

    SportPresenterImpl(IBaseSportView sportView) {
        this.sportView = sportView;
    }

    @Override
    public void init() {
        registerReceiver();
    }

    @Override
    public void release() {
        unregisterReceiver();
    }

    @Override
    public void destroy() {
        // Clearing the view makes later async callbacks skip their UI work. The update receiver is
        // unregistered only when the flag shows it was registered, because unregistering an
        // unknown receiver throws IllegalArgumentException.
        super.destroy();
        sportView = null;
        if (isUpdateWorkoutReceiverRegistered) {
            App.getContext().unregisterReceiver(updateWorkoutReceiver);
            isUpdateWorkoutReceiverRegistered = false;
        }
        if (biciProgressDialog != null) {
            biciProgressDialog.dismiss();
        }
    }

    @Override
    public void startSport(long workoutId) {

        Log.d(TAG, "startSport: workout Id=" + workoutId);

        this.workoutId = workoutId;

        // The state is set before the view is told, so isSporting is already true inside
        // onSwitchSportState.
        sportState = 1;

        if (sportView != null) {
            // 1. 通知界面更新状态
            sportView.onSwitchSportState(1);
        }
        // 2. 关闭百度定位GPS
        BaiduLocationManager.getInstance().closeBaiduGps();
        // 3. 开始运动
        RemoteServiceManager.getInstance().startSport(workoutId, RemoteSharedPreference.getInstance().getSportTypes());
        // While sport messages are disabled, the push trigger is called with false here; stopSport
        // calls it again with true.
        if (!RemoteSharedPreference.getInstance().isSportMessageEnable()) {
            MessageUtil.triggerGetui(false);
        }


        Context context = App.getContext();
        // The process name is the app's package name with ":remote" appended; that process is
        // killed after the sport has been started.
        String remoteProcess = context.getPackageName() + ":remote";
        ProcessUtil.killProcess(context, remoteProcess);

    }

    @Override
    public void stopSport() {
        // The remote stop and message toggles run on the io scheduler. The follow-up runs on the
        // main thread in onCompleted, because the source emits no items.
        addSubscription(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 1. 停止运动
                RemoteServiceManager.getInstance().stopSport();
                if (!RemoteSharedPreference.getInstance().isSportMessageEnable()) {
                    MessageUtil.triggerGetui(true);
                    MessageUtil.triggerHuanXin(true);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                // This must run before workoutId is reset to 0, or the lookup would search for id
                // 0 and return without any upload or dialog.
                checkWorkoutDisplayAndUpload(workoutId, false);
                workoutId = 0;

                // If the remote service still reports sporting after the stop, the state stays at
                // 1; otherwise it becomes 2.
                sportState = RemoteServiceManager.getInstance().isSporting() ? 1 : 2;

                if (sportView != null) {
                    sportView.onResetUI();
                }

                // The abnormal-stop flag is used once: it is cleared, and the app-died flag is set
                // for the current user.
                if (SharedManager.getInstance().isFromAbnormalStopWorkout()) {
                    SharedManager.getInstance().setFromAbnormalStopWorkout(false);
                    SharedManager.getInstance().setUserNeedShowGADByAppDied(App.getContext().getUserId_2(),true);
                }

                Log.v(TAG, "stopSport >>>>");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        }));
    }

    @Override
    public void stopSportLite(long workoutId, boolean isSilent) {
        // 1. 停止骑行
        stopWorkoutState(workoutId);
        // 2. 查看骑行结果/上传数据
        checkWorkoutDisplayAndUpload(workoutId, isSilent);
        if (SharedManager.getInstance().isFromAbnormalStopWorkout()) {
            SharedManager.getInstance().setFromAbnormalStopWorkout(false);
            SharedManager.getInstance().setUserNeedShowGADByAppDied(App.getContext().getUserId_2(),true);
        }
    }

    /**
     * Returns silently when no workout has this id. Offline, only the 2-tip timer runs. Online,
     * the workout is stored before the upload starts so the sync receiver can match its id.
     */
    private void checkWorkoutDisplayAndUpload(final long workoutId, boolean displayWorkout) {
        final Workout workout = Workout.getById(workoutId);
        if (workout == null) {
            return;
        }
        if (App.networkState == Enums.NetworkState.disable) {
            trackCalc(TRACK_CALC,workout);
        } else {
            this.workout = workout;
            uploadWorkout(workout);
            registerUpdateWorkoutReceiver();

            trackCalc(TRACK_CALC_HEAT,workout);
        }
    }


    private void registerUpdateWorkoutReceiver() {
        // Keeps the receiver from being registered twice when several stops happen; the permission
        // string limits which senders can deliver the broadcast.
        if (isUpdateWorkoutReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.ACTION.sync.item.result");
        App.getContext().registerReceiver(updateWorkoutReceiver, filter, "im.xingzhe.sport.statues", null);
        isUpdateWorkoutReceiverRegistered = true;
    }

    private void stopWorkoutState(long workoutId) {
        Workout workout = Workout.getById(workoutId);
        if (workout != null) {
            workout.setWorkStatus(Workout.STATUS_STOPED);
            WorkoutDatabaseHelper.save(workout);
        }
    }

    private void uploadWorkout(Workout workout) {
        Intent intent = new Intent(App.getContext(), SyncTaskService.class);
        intent.putExtra("sync_task_id", 1);
        intent.putExtra("workout_id", workout.getId());
        // The upload is restricted to Wi-Fi only when the auto-upload mode equals 2.
        intent.putExtra("sync_only_wifi", SharedManager.getInstance().getAutoUploadMode() == 2);
        App.getContext().startService(intent);
    }

    private void showAutoUploadDialog(final Workout workout) {
        // The mode is set to 1 before the dialog appears, so it changes even if the view is gone
        // and no dialog is shown.
        SharedManager.getInstance().setAutoUploadMode(1);
        if (sportView != null) {
            new BiciAlertDialogBuilder(sportView.getActivity())
                    .setTitle(R.string.sport_dialog_auto_upload_title)
                    .setMessage(R.string.sport_dialog_auto_upload_content)
                    .setPositiveButton(R.string.dialog_btn_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            displayWorkoutResult(workout);
                            uploadWorkout(workout);
                        }
                    })
                    .show();
        }
    }

    /**
     * Does nothing while no view is attached, so no finish screen opens through the timer. The tip
     * array must hold at least count entries.
     */
    private void trackCalc(final int count, final Workout workout) {
        if(sportView != null) {
            final String[] trackTip = sportView.getActivity().getResources().getStringArray(R.array.track_tip);
            biciProgressDialog = new BiciProgressDialog(sportView.getActivity(),false,null);
            // The interval emits 0, 1, 2, … one second apart, and take(count + 1) stops it after
            // count + 1 values. With count 2 the values 0,1,2 map to tips 0,1,1 and the timer ends
            // after 3 s; with count 5 it shows tips 0 to 4, then 4 again, and ends after 6 s.
            addSubscription(Observable.interval(1, 1, TimeUnit.SECONDS).take(count + 1)
                    .map(new Func1<Long, String>() {
                        @Override
                        public String call(Long aLong) {
                            int i = aLong.intValue() < count ? aLong.intValue() : count - 1;
                            return trackTip[i];
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            // The offline path passes its local workout with heat false. The
                            // online path uses the field, which the sync receiver may have
                            // replaced, together with the last sync result.
                            if (count == TRACK_CALC) {
                                startSportFinishActivity(workout, false);
                            } else {
                                isLoaded = true;
                                startSportFinishActivity(SportPresenterImpl.this.workout, isSyncSuccess);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            biciProgressDialog.show(s);
                        }
                    }));
        }
    }

    /**
     * Exceptions from dismiss are only printed. Nulling the field lets later calls skip the
     * dismiss.
     */
    private void closeProgressDialog(){

        if(biciProgressDialog != null ){
            try {
                biciProgressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            biciProgressDialog = null;
        }

    }

    /**
     * Both the timer's end and the sync receiver call this. Each call closes the dialog, launches
     * a new finish activity and resets the two flags.
     */
    private void startSportFinishActivity(IWorkout workout, boolean isSyncSuccess) {
        if (sportView != null) {
            closeProgressDialog();
            Intent intent = new Intent(sportView.getActivity(), SportFinishActivity.class);
            intent.putExtra("workout", workout);
            intent.putExtra("is_heat",isSyncSuccess);
            sportView.getActivity().startActivity(intent);
            isLoaded = false;
            this.isSyncSuccess = false;
        }
    }
    private void displayWorkoutResult(Workout workout) {
        WorkoutDetailActivity.loadDetail(App.getContext(), workout, true);
    }

    /**
     * Called from init; release must unregister the receiver again. The same permission string as
     * the update receiver limits senders.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.xingzhe.action.COMMAND_START_SPORT");
        intentFilter.addAction("im.xingzhe.action.COMMAND_STOP_SPORT");
        App.getContext().registerReceiver(broadcastReceiver, intentFilter, "im.xingzhe.sport.statues", null);
    }

    private void unregisterReceiver() {
        if (broadcastReceiver != null)
            App.getContext().unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, getClass() + " onReceive action = " + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case "im.xingzhe.action.COMMAND_START_SPORT":
                    // A start command carries no id, so 0 is used until onDisplayPointChanged sets the id
                    // from the next display point.
                    startSport(0);
                    break;
                case "im.xingzhe.action.COMMAND_STOP_SPORT":
                    stopSport();
                    break;
            }
        }
    };

    private BroadcastReceiver updateWorkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("im.xingzhe.ACTION.sync.item.result".equals(action)) {
                // A missing id reads as 0, which matches a workout only if that workout's id is 0.
                final Long id = intent.getLongExtra("workoutId", 0);
                 final boolean isSuccess = intent.getBooleanExtra("success", false);
                // Results for other workouts, or results without an extra_workout parcel, are
                // ignored. A match opens the finish screen at once, without waiting for the timer.
                if (workout != null && id.equals(workout.getId())) {
                    Workout workout = intent.getParcelableExtra("extra_workout");
                    if (workout != null) {
                        SportPresenterImpl.this.workout = workout;
                        isSyncSuccess = isSuccess;
                        startSportFinishActivity(SportPresenterImpl.this.workout, isSuccess);
                    }
                }
            }
        }
    };




    @Override
    public void showLocatedFailedDialog(final Activity activity) {
        // Keeps at most one located-failed dialog on screen at a time.
        if (locatedFailedDialog != null && locatedFailedDialog.isShowing()) {
            return;
        }
        locatedFailedDialog = new BiciAlertDialogBuilder(activity)
                .setTitle(R.string.sport_gps_located_failed_title)
                .setMessage(R.string.sport_gps_located_failed)
                .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (activity == null) {
                            return;
                        }
                        // Opens the GPS settings help page in a web browser.
                        IntentUtils.gotoWebBrowser(activity, Constants.SPORT_GPS_SETTING_HELP_URL,null);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    @Override
    public void cancelLocateFailedDialog() {
        // The reference is dropped only after a showing dialog is cancelled; a dialog that was
        // already closed stays referenced until the next show.
        if (locatedFailedDialog != null && locatedFailedDialog.isShowing()) {
            locatedFailedDialog.cancel();
            locatedFailedDialog = null;
        }
    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint data) {
        // Every display point overwrites the id, which replaces the 0 set by a broadcast start.
        workoutId = data.getWorkoutId();
    }

    @Override
    public long getSportWorkoutId() {
        return workoutId;
    }

    @Override
    public boolean isSporting() {
        return sportState == 1;
    }



}
