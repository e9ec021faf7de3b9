/*
 * Runs React Native lifecycle actions against the app's ReactNativeHost, one action per start
 * request, then stops itself. Preload begins building the React context in the background unless
 * creation has already started. Clear clears the host. Kill clears the host and sets a flag, so
 * onDestroy then ends the whole process.
 */
package im.xingzhe.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

import im.xingzhe.App;

/**
 * 初始化或释放ReactNative实例；处理相关操作
 */

public class ReactInitService extends Service {

    /**
     * Package-private so only ReactHelper in this package builds the matching intents.
     */
    final static String ACTION_REACT_KILL = "im.xingzhe.react_exit";
    final static String ACTION_REACT_CLEAR = "im.xingzhe.react_clear";
    final static String ACTION_REACT_PRELOAD = "im.xingzhe.react_preload";

    /**
     * Set by kill and read in onDestroy, so the process ends only once the service has been torn
     * down.
     */
    private boolean killProcess;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();

            switch (action) {
                case ACTION_REACT_KILL:
                    kill();
                    break;

                case ACTION_REACT_PRELOAD:
                    preload();
                    break;

                case ACTION_REACT_CLEAR:
                    clear();
                    break;
            }
        }

        // The service stops after every command, with or without a matching action; this is what
        // drives onDestroy and the deferred kill.
        stopSelf();
        // Not sticky, so the system does not recreate the service after it is stopped or killed.
        return START_NOT_STICKY;
    }

    private void preload() {

        ReactNativeHost nativeHost = App.getContext().getReactNativeHost();
        ReactInstanceManager instanceManager = nativeHost
                .getReactInstanceManager();

        // This guard keeps a repeated preload from starting a second context creation.
        if (!instanceManager.hasStartedCreatingInitialContext()) {
            instanceManager.createReactContextInBackground();
        }
    }

    // 清空实例，并在服务销毁时结束进程
    private void kill() {
        clear();
        killProcess = true;
    }

    private void clear() {
        App.getContext().getReactNativeHost().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (killProcess) {
            // Killing our own pid ends every component of the app process, not just this service.
            Process.killProcess(Process.myPid());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
