/*
 * Shows toasts from any thread: on the main thread directly, elsewhere by posting to the Handler
 * from BaseApplication. The resource-id overloads first resolve text through the application, and
 * all four overloads funnel into showToast with a short or long duration.
 */
package im.xingzhe.util.text;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import im.xingzhe.lib.base.BaseApplication;

/**
 * Description: 支持在非主线程 Toast
 */

public class ToastUtils2 {

    private static void showToast(final Context context, final CharSequence text, final int duration) {
        // Comparing the current Looper with the main one detects whether this call is already on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()){
            Toast.makeText(context, text, duration).show();
        }else{
            // Parameters are final so the Runnable can capture them; the toast appears after this
            // call has returned.
            BaseApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void toast(Context context, @StringRes int resId) {
        showToast(context, BaseApplication.get().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, @StringRes int resId) {
        showToast(context, BaseApplication.get().getText(resId), Toast.LENGTH_LONG);
    }

    public static void toast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }
}
