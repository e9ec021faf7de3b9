/*
 * Keeps one shared Toast, so a new message replaces the text of the current toast instead of
 * stacking another.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast
 */
@Deprecated
public class ToastMgr {

    /**
     * Built from the application context and cleared by cancel(), after which the next show
     * creates a new toast.
     */
    private static Toast mToast = null;

    /**
     * 取消显示toast
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void show(Context context, String text, int time) {
        if (context == null) {
            return;
        }
        // The duration is used only when the toast is created; later calls change only its text,
        // so time is ignored until cancel() runs.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, time);
        } else {
            mToast.setText(text);
        }
        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Resolves the string resource and shows it the same way.
     */
    public static void show(Context context, int resId, int time) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), time);
    }
}
