package im.xingzhe.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;

/**
 * Dialogs that several screens build the same way. Each is created, not shown.
 */
public class DialogUtils {

    /**
     * A tip: the message and an OK button that calls okListener.
     */
    public static AlertDialog createTipDialog(Context context, @StringRes int messageId, DialogInterface.OnClickListener okListener) {
        return new BiciAlertDialogBuilder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.dialog_btn_ok, okListener)
                .create();
    }

    /**
     * A cancelable horizontal progress bar (0..100) under the message; cancelling calls cancelListener.
     */
    public static ProgressDialog createHorizontalProgressDialog(Context context, @StringRes int messageId, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(context.getString(messageId));
        dialog.setMax(100);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
