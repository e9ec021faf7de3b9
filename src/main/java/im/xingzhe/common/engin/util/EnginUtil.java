/*
 * Debug tooling for location recording and replay: it holds two process-wide switches (recording
 * and GPS simulation), resolves paths under the external "engin" directory, and restarts the app.
 * GpsSimulate.sml is the hand-off point between the tools. startWorkoutRecord and
 * startWorkoutRecordFromFit truncate it and fill it through GpsRecorder, one line per point, and
 * LocSimulator later reads the same file back. The two startWorkoutFileReCalc overloads instead
 * hand a workout to a replayer: either a directory of files or a stored workout found by server
 * id. Database checks run on the io scheduler, while messages and callbacks run on the main
 * thread.
 */
package im.xingzhe.common.engin.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.garmin.fit.Mesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.App;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.lib.devices.sync.FitManager;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnginUtil {
    private static final String TAG = "EnginUtil";

    /** engin目录名 */
    private static final String ENGIN_DIR_NAME = "engin";
    /**
     * Subdirectory of the engin directory that holds the files scanned by
     * startWorkoutFileReCalc(Context).
     */
    private static final String WORKOUT_DIR_NAME = "workout";

    /** gps模拟数据文件, 位于engin目录下 */
    private static final String GPS_SIMULATE_FILE_NAME = "GpsSimulate.sml";

    /** 是否开启落盘 */
    private static boolean recordOpen;
    /** 是否模拟gps定位 */
    private static boolean simulateLocation;

    public static String getEnginDir() {
        return FileUtils2.buildExternalDirectoryPath(ENGIN_DIR_NAME);
    }

    /**
     * Resolves to the same directory as getEnginDir(). GpsRecorder writes this file and
     * LocSimulator reads it, so both sides must resolve it the same way.
     */
    public static File getGpsSimulateFile() {
        String zxDebugDir = FileUtils2.buildExternalDirectoryPath(ENGIN_DIR_NAME);
        return new File(zxDebugDir, GPS_SIMULATE_FILE_NAME);
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit from the ApplicationInfo. Any exception is logged and treated
     * as not debuggable.
     */
    public static boolean isAPKDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.w(TAG, "isAPKDebugable: ", e);
        }

        return false;
    }

    /**
     * Returns the flag autoboxed. It is false until setRecord is called, and this class only
     * stores it.
     */
    public static Boolean isRecordOpen() {
        return recordOpen;
    }

    public static boolean isSimulateLocation() {
        return simulateLocation;
    }

    /**
     * Schedules the launch activity through AlarmManager and then ends the process. The app
     * therefore returns as a fresh process, with all static state, including the switches here,
     * reset to defaults.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP together with CLEAR_TASK make the relaunched activity start a new task instead
        // of stacking on what is left of the old one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Fixed request code. With FLAG_UPDATE_CURRENT, a repeated restart reuses and updates the
        // same PendingIntent instead of creating another.
        final int requestCode = 123456;
        // Targeted android 12 and above, set PendingIntent.FLAG_IMMUTABLE
        final int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), requestCode, intent, flag);
        // RTC uses wall-clock time and does not wake the device. The alarm must be set before
        // System.exit ends the process, or nothing would relaunch the app.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 200毫秒后重启App
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
        // 杀掉进程
        System.exit(0);
    }

    /**
     * Only stores the flag; nothing in this class acts on it.
     */
    public static void setRecord(boolean recordOpen) {
        EnginUtil.recordOpen = recordOpen;
    }

    public static void setSimulateLocation(boolean simulateLocation) {
        EnginUtil.simulateLocation = simulateLocation;
    }

    /**
     * Replays the files in engin/workout. list() returns null when the directory is missing or is
     * not a directory, and that case is handled like an empty one, with a toast.
     */
    public static void startWorkoutFileReCalc(Context context) {
        File workoutDir = new File(FileUtils2.buildExternalDirectoryPath(ENGIN_DIR_NAME, WORKOUT_DIR_NAME));
        if (workoutDir.list() == null || workoutDir.list().length == 0) {
            Toast.makeText(context, "no workout file found !", Toast.LENGTH_SHORT).show();
            return;
        } else {
            //开始虚拟落盘
            final WorkoutFileReplayer replayer = new WorkoutFileReplayer(workoutDir.getAbsolutePath());
            Toast.makeText(context, "workout file simulator started !", Toast.LENGTH_SHORT).show();
            // The replayer gets only the directory path and runs from start(). This method returns
            // right away and keeps no reference to it.
            replayer.start();
        }
    }

    /**
     * Writes the trackpoints of the workout with this server id into GpsSimulate.sml. The first
     * stage, on the io scheduler, only checks that the workout exists and has at least one
     * trackpoint. The subscriber then does the actual writing on the main thread.
     */
    public static void startWorkoutRecord(final long workoutServerId, final Runnable onDone) {
        Observable.just(workoutServerId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long workoutServerId) {
                        Workout workout = Workout.getByServerId(workoutServerId);
                        if (workout != null) {
                            // A count of 0 and a missing workout both map to false, so the
                            // subscriber shows the same message in either case.
                            long count = Trackpoint.getCountByWorkout(workout.getId());
                            return Observable.just(count > 0);
                        }
                        return Observable.just(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasTrackPoints) {
                        if (hasTrackPoints) {
                            App.getContext().showMessage("开始生成位置记录文件");
                            // The workout is looked up again because only the boolean crosses the
                            // thread switch. The trackpoint query and every file write run on the
                            // main thread.
                            final List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPoint(Workout.getByServerId(workoutServerId).getId());
                            // enable=true, append=false: the previous simulate file is truncated
                            // before the first point is written.
                            GpsRecorder.get().initRecord(true, false);
                            for (Trackpoint point : trackpoints) {
                                GpsRecorder.get().recordLocation(point);
                            }
                            // Closes the writer so the file is complete for LocSimulator.
                            // GpsRecorder is a shared singleton, so this also ends any other
                            // recording that was in progress.
                            GpsRecorder.get().releaseRecord();
                            App.getContext().showMessage("生成位置记录文件成功");
                        } else {
                            App.getContext().showMessage("未找到轨迹或没有下载点");
                        }

                        // onDone runs in both branches, after the message is shown.
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    /**
     * Decodes a FIT file into GpsSimulate.sml. The file is truncated before decoding starts. The
     * FitManager callback then receives messages one at a time, and a null message marks the end.
     */
    public static void startWorkoutRecordFromFit(String fitFilePath, final Runnable onSuccess, final Runnable onFail) {
        GpsRecorder.get().initRecord(true, false);
        FitManager fitManager = new FitManager(FileUtils2.buildExternalDirectoryPath("fit"), new FitManager.FitManagerCallback() {
            @Override
            public void onSport(FitTrans fitTrans, SessionMesg sport) {

            }

            @Override
            public void onMesg(FitTrans fitTrans, Mesg mesg) {
                // Null is treated as the end of data: closing the writer here is what completes
                // the file, and onSuccess runs after that.
                if (mesg == null) {
                    GpsRecorder.get().releaseRecord();
                    App.getContext().showMessage("生成文件成功");
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    return;
                }

                // Only messages numbered 20 are read as record messages. Samples without a GPS fix
                // are skipped, so the file holds positioned points only.
                if (mesg.getNum() == 20) {
                    RecordMesg recordMesg = new RecordMesg(mesg);
                    SourcePoint sourcePoint = FitHelper.createSourcePointByFitMesg(recordMesg, 0);
                    if (sourcePoint.hasGps()) {
                        GpsPoint point = sourcePoint.getGpsPoint();
                        GpsRecorder.get().recordLocation(point);
                    }
                }
            }

            @Override
            public void onFitReceived(FitTrans fitTrans) {

            }

            @Override
            public void onError(FitTrans fitTrans, Throwable e) {
                // The writer is still closed on error. Lines already written stay in the file,
                // because each one was flushed as it was written.
                GpsRecorder.get().releaseRecord();
                App.getContext().showMessage("生成文件失败");
                if (onFail != null) {
                    onFail.run();
                }
            }
        });

        // The decoder takes the path from the shared FitTrans object, so the path must be set
        // before decode is called.
        FitTrans fitTrans = FitTrans.get();
        fitTrans.setPath(fitFilePath);
        fitManager.decode(fitTrans);
    }

    /**
     * Runs a stored workout through WorkoutSimulator, using the same trackpoint check as
     * startWorkoutRecord. Here, though, onFinish is called only when the simulation ran and
     * finished; on the "no track" branch it is never called.
     */
    public static void startWorkoutFileReCalc(final long workoutServerId, final Runnable onFinish) {
        Observable.just(workoutServerId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long workoutServerId) {
                        Workout workout = Workout.getByServerId(workoutServerId);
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
                    public void call(Boolean hasTrackPoints) {
                        if (hasTrackPoints) {
                            // The server id is set on the class before getInstance() is used to
                            // attach the callback and start.
                            WorkoutSimulator.setWorkoutServerId(workoutServerId);
                            // When the simulation finishes, onFinish runs first and
                            // WorkoutSimulator.release() is called after it.
                            WorkoutSimulator.getInstance().setFinishCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (onFinish != null) {
                                        onFinish.run();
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
