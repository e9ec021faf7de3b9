package im.xingzhe.view;

import android.content.Context;

/**
 * The wait dialog of the chat share rows: shows a message until the row hides it again.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void showLoading(String text) {
        setMessage(text);
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
