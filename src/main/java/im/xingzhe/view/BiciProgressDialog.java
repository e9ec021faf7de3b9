package im.xingzhe.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's progress dialog (ProgressDialog: a message that only code closes), shown with its
 * message in one call.
 */
public class BiciProgressDialog extends ProgressDialog {

    public BiciProgressDialog(Context context) {
        super(context);
    }

    public BiciProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
