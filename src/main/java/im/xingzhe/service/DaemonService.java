/*
 * Keeps the workout background service alive from a scheduled job. onStartJob posts a message
 * carrying the JobParameters to a handler and returns true, so the job stays open until that
 * message is handled. The handler checks whether WorkoutRemoteService is running and starts it if
 * not, but only while the app is in the foreground, then ends the job without rescheduling.
 * onStopJob drops any pending message and also declines a reschedule.
 */
package im.xingzhe.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import im.xingzhe.App;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.ProcessUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonService extends JobService {

    private static final String TAG = "DaemonService";

    /**
     * The handler has no explicit looper, so it runs on the thread that creates the service.
     */
    private Handler jobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppLog.v(TAG, "JobService task running...");
            watchWorkout(DaemonService.this);
            // Passing false tells the scheduler not to reschedule this run.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    static void watchWorkout(DaemonService daemonService) {
        daemonService.watchWorkoutService();
    }

    // 启动行程后台服务
    private void startWorkoutService() {
        Intent serviceIntent = new Intent(App.getContext(), WorkoutRemoteService.class);
        serviceIntent.putExtra("daemon", true);
        serviceIntent.putExtra("record_open", EnginUtil.isRecordOpen());
        serviceIntent.putExtra("simulate_location", EnginUtil.isSimulateLocation());
        // 仅在应用处于前台时启动服务
        if (!App.getContext().isAppForeground()) {
            return;
        }
        try {
            App.getContext().startService(serviceIntent);
        } catch (IllegalStateException e) {
            AppLog.w(TAG, "Workout service start rejected: " + e.getMessage());
        }
    }

    // 查看行程后台服务是否存活
    private void watchWorkoutService() {
        boolean alive = ProcessUtil.isServiceRunning(this, WorkoutRemoteService.class.getName());
        AppLog.v(TAG, "JobService watchWorkoutService alive = " + alive);
        if (!alive) {
            startWorkoutService();
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppLog.v(TAG, "JobService onStartJob");
        // What-code 1 matches the removeMessages(1) call in onStopJob.
        jobHandler.sendMessage(Message.obtain(jobHandler, 1, jobParameters));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AppLog.v(TAG, "JobService onStopJob");
        jobHandler.removeMessages(1);
        // 任务是否需要重新执行。
        return false;
    }


}
