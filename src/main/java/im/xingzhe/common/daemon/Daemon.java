package im.xingzhe.common.daemon;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The keep-alive daemon below API 21 (LegacyProcessAliveStrategy): starts the given service again
 * every interval seconds. The watcher is a thread of the app's own process, so pid (the process
 * to watch) is this one. An interval of 0 or less stops it.
 */
public class Daemon {

    private static ScheduledExecutorService watcher;

    public static synchronized void run(Context context, Class<?> serviceClass, int interval, int pid) {
        if (watcher != null) {
            watcher.shutdownNow();
            watcher = null;
        }
        if (interval <= 0) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Intent intent = new Intent(appContext, serviceClass);
        watcher = Executors.newSingleThreadScheduledExecutor();
        watcher.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                appContext.startService(intent);
            }
        }, interval, interval, TimeUnit.SECONDS);
    }
}
