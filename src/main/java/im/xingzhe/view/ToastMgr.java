/*
 * Keeps one Toast for the whole app, so a new message replaces the text of the current toast
 * rather than queueing another; cancel drops it so the next show builds a fresh one.
 */
package im.xingzhe.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast通用类
 */
public class ToastMgr {

    /**
     * Built from the application context, so the static field holds no activity.
     */
    private static Toast mToast = null;

    public static void show(Context context, String message, int duration) {
        if (null == context)
            return;
        if (null == mToast) {
            mToast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            // The duration is set only when the Toast is first built; later calls change just the
            // text.
            mToast.setText(message);
        }
        if (null != mToast)
            mToast.show();
    }
    
    public static void show(Context context, int resId, int duration) {
	    if (null == context)
			return;
	    if (null == mToast) {
		    mToast = Toast.makeText(context.getApplicationContext(), context.getString( resId ), duration);
	    } else {
		    mToast.setText(context.getString( resId ));
	    }
	    if (null != mToast)
		    mToast.show();
    }

    public static void cancel() {
        if (null != mToast) {
            mToast.cancel();
            mToast = null;
        }
    }

}
