/*
 * Static helpers for an engineering/testing mode: they resolve files under an "engin" external
 * directory, keep two process-wide flags for recording and simulated location, restart the app,
 * and start recalculation of workouts. Workout recalculation has two paths. One feeds every file
 * in the engin/workout directory through WorkoutFileSimulator. The other looks up a stored workout
 * by server id on an IO thread and, if it has trackpoints, drives the WorkoutSimulator singleton
 * on the main thread. The flags are plain static fields, read and written only through their
 * accessors.
 */
package im.xingzhe.engin.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import im.xingzhe.App;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.FileUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnginUtil {

    private static final String TAG = "EnginUtil";

    private static final String ENGIN_FILE_DIR = "engin";

    private static final String WORKOUT_FILE_DIR = "workout";

    /**
     * File name under the engin directory that LocationRecorder writes and LocationSimulator
     * reads, both reaching it through getGpsSimulateFile.
     */
    private static final String SimulateGpsFile = "GpsSimulate.sml";

    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private static boolean isRecordOpen = false;

    private static boolean simulateLocation = false;

    public static String getEnginDir() {
        return FileUtils.buildExternalDirectoryPath(ENGIN_FILE_DIR);
    }

    /**
     * Schedules the app's own launch intent 200 ms ahead with AlarmManager, then ends the process
     * with System.exit, so the relaunch comes from the alarm and not from this process. The alarm
     * has to be set before exit, since nothing runs after it. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent with the same request code, and CLEAR_TOP with CLEAR_TASK starts the
     * launcher activity in a fresh task.
     */
    public static void restartApp(Activity activity) {
        Intent mStartActivity = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext()
                        .getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent
                .getActivity(activity.getApplicationContext(), mPendingIntentId,
                        mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        System.exit(0);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception is logged and treated as not
     * debuggable.
     */
    public static boolean isAPKDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            Log.w(TAG, "isAPKDebugable: ", e);
        }
        return false;
    }

    public static File getGpsSimulateFile() {
        String file = FileUtils.buildExternalDirectoryPath(ENGIN_FILE_DIR);
        return new File(file, SimulateGpsFile);
    }

    public static Boolean isRecordOpen() {
        return isRecordOpen;
    }

    public static void setRecord(boolean open) {
        isRecordOpen = open;
    }

    public static boolean isSimulateLocation() {
        return simulateLocation;
    }

    public static void setSimulateLocation(boolean simulateLocation) {
        EnginUtil.simulateLocation = simulateLocation;
    }

    /**
     * A missing or unreadable directory, for which list() returns null, is treated like an empty
     * one and only shows a toast. Otherwise the simulator gets the directory and is started right
     * away; its first tick runs on the caller's thread.
     */
    public static void startWorkoutFileReCalc(Context context) {
        String dir = FileUtils.buildExternalDirectoryPath(ENGIN_FILE_DIR, WORKOUT_FILE_DIR);
        File file = new File(dir);
        if (file.list() == null || file.list().length == 0) {
            Toast.makeText(context, "no workout file found !", Toast.LENGTH_SHORT).show();
        } else {
            WorkoutFileSimulator simulator = new WorkoutFileSimulator(file.getAbsolutePath());
            Toast.makeText(context, "workout file simulator started !", Toast.LENGTH_SHORT).show();
            simulator.startSimulator();
        }
    }

    /**
     * The workout lookup and trackpoint count run on the IO scheduler, and the result is handled
     * on the main thread. A workout is recalculated only if it exists and has at least one
     * trackpoint; an unknown server id emits false and only shows a message. When the simulator
     * finishes, the caller's callback runs first (null is allowed) and then the singleton is
     * released.
     */
    public static void startWorkoutFileReCalc(final long serverId, final Runnable callback) {
        Observable.just(serverId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long aLong) {
                        Workout workout = Workout.getByServerId(aLong);
                        if (workout != null) {
                            long count = Trackpoint.getCountByWorkout(workout.getId());
                            return Observable.just(count > 0);
                        }
                        return Observable.just(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean has) {
                        if (has) {
                            WorkoutSimulator.setWorkoutServerId(serverId);
                            WorkoutSimulator.getInstance().setFinishCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                    WorkoutSimulator.release();
                                }
                            });
                            WorkoutSimulator.getInstance().startSimulator();
                            App.getContext().showMessage("开始计算");
                        } else {
                            App.getContext().showMessage("未找到轨迹或没有下载点");
                        }
                    }
                });
    }
}
