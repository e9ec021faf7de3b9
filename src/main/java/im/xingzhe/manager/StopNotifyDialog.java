/*
 * AlertDialog that reports its own stop to one optional listener. onStop runs the platform's stop
 * handling first and then calls the listener if one is set. A later setDialogStopListener call
 * replaces it, and passing null turns it off. The constructors are protected, so instances come
 * from subclasses or this package.
 */
package im.xingzhe.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class StopNotifyDialog extends AlertDialog{
    private DialogStopListener listener;

    protected StopNotifyDialog(Context context) {
        super(context);
    }

    protected StopNotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    protected StopNotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(listener != null){
            listener.onDialogStop();
        }
    }

    public void setDialogStopListener(DialogStopListener dialogStopListener ){
        listener = dialogStopListener;
    }

    public interface DialogStopListener{
        void onDialogStop();
    }

}
