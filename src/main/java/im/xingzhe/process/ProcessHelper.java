package im.xingzhe.process;

import android.content.Context;
import android.content.Intent;

/**
 * Stops a service and ends the process it ran in, never the caller's own.
 */
public class ProcessHelper {

    /**
     * @param pid       the service's process, -1 when it runs in no process of its own
     * @param callerPid the caller's process, which is kept
     */
    public static void stopServiceAndKill(Context context, Class<?> service, int pid, int callerPid) {
        context.stopService(new Intent(context, service));
        if (pid > 0 && pid != callerPid) {
            android.os.Process.killProcess(pid);
        }
    }
}
