package im.xingzhe.util.debug;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.util.ProcessUtil;

import java.io.File;

/**
 * The app's crash listener (App.initLogging installs it through CrashHandler.install): broadcasts
 * crashes from secondary processes, and in debug mode also shows the crash as a long message.
 */
public class CrashReporter implements CrashListener {

    private Context context;

    public CrashReporter(Context context){
        this.context = context;
    }

    @Override
    public void afterSaveLog(Throwable throwable, File file) {
        String pname = ProcessUtil.getProcessName();
        // The main process carries the package name; only other processes broadcast. A null
        // process name counts as no broadcast.
        if (pname != null && !pname.equals(context.getPackageName())) {
            handleException(throwable);
        }

        if (App.getContext().isDebugMode()) {
            showExceptionToast(pname, context.getClass().getName(), throwable);
        }
    }

    private void handleException(Throwable throwable) {
        Intent intent = new Intent("ACTION_PROCESS_CRASH_RECEIVE");
        // The Throwable travels in the Intent as a Serializable extra.
        intent.putExtra("exception", throwable);
        context.sendBroadcast(intent);
    }

    private void showExceptionToast(String pname, String cname, Throwable throwable) {
        String msg = String.format("[%s | %s] %s", pname,
                cname, throwable.toString());
        App.getContext().showLongMessage(msg);
    }
}
