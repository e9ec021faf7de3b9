package im.xingzhe.lib.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The application base of the libraries: gives the running application to code that has no
 * Context at hand, and a Handler on the main thread.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private Handler handler;

    public BaseApplication() {
        instance = this;
    }

    /**
     * The running application; set when it is created, before onCreate.
     */
    public static BaseApplication get() {
        return instance;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
