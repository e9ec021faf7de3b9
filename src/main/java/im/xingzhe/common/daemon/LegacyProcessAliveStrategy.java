/*
 * Keeps the process alive in a way that depends on the platform level. From API 21 a periodic
 * JobScheduler job targets DaemonService; below that, Daemon.run is given WorkoutRemoteService and
 * this process id. start saves the application context that stop needs. release only drops that
 * context, so stop must run before release, or stop returns without cancelling anything.
 */
package im.xingzhe.common.daemon;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import im.xingzhe.service.DaemonService;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.Log;

import java.util.List;

/**
 * 应用的进程保活方式.
 * API 21 及以上使用 JobScheduler 周期任务，否则使用 Daemon 守护进程.
 */
public class LegacyProcessAliveStrategy implements ProcessAliveStrategy {

    private Context applicationContext;
    /**
     * Holds what schedule returned; stop treats a positive value as the job to cancel.
     */
    private int daemonJobId;

    @Override
    public void start(Context context) {
        if (context == null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context
                    .getApplicationContext(), DaemonService.class));
            // The period is 30 * 1000 ms, that is 30 seconds.
            builder.setPeriodic(30 * 1000);
            try {
                daemonJobId = scheduler.schedule(builder.build());
                // A result of zero or less is only logged, and the strategy carries on without the
                // job.
                if (daemonJobId <= 0) {
                    Log.w("daemon", "start job service failed.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // API 21 以下使用 Daemon 方式保活
            Daemon.run(applicationContext, WorkoutRemoteService.class, 60,
                    android.os.Process.myPid());
        }

    }

    @Override
    public void stop() {
        if (applicationContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) applicationContext.getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                // If no positive result was stored, every pending job whose service class is
                // DaemonService is cancelled instead.
                if (daemonJobId > 0) {
                    scheduler.cancel(daemonJobId);
                } else {
                    List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();
                    for (JobInfo info : allPendingJobs) {
                        ComponentName service = info.getService();
                        if (service.getClassName().equals(DaemonService.class.getName())) {
                            scheduler.cancel(info.getId());
                        }
                    }
                }
            }
        } else {
            // Below API 21, stopping calls Daemon.run again and passes -1 where start passed 60.
            Daemon.run(applicationContext, WorkoutRemoteService.class, -1, android.os.Process.myPid());
        }
    }

    @Override
    public void release() {
        applicationContext = null;
    }
}
