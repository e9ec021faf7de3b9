/*
 * Extends the platform AlertDialog only to add a single, replaceable stop listener; its three
 * protected constructors mirror AlertDialog's, so instances come from subclasses or classes in
 * this package.
 */
package im.xingzhe.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框 onStop 时通知监听者，便于业务侧处理后续逻辑
 */
public class LifeWatchAlertDialog extends AlertDialog{
    private OnDialogStopListener stopListener;

    /**
     * Replaces any earlier listener, and null turns notification off.
     */
    public void setDialogStopListener(OnDialogStopListener stopListener) {
        this.stopListener = stopListener;
    }

    protected LifeWatchAlertDialog(Context context) {
        super(context);
    }

    protected LifeWatchAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected LifeWatchAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStop() {
        // The dialog finishes its own stop before the listener runs.
        super.onStop();
        if (null != stopListener) {
            stopListener.onDialogStop();
        }
    }

    public interface OnDialogStopListener {
        void onDialogStop();
    }
}
