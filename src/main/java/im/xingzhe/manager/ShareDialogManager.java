/*
 * Shows a caller-supplied view as a full-width bottom sheet inside a StopNotifyDialog. setContent
 * must come before setStopListener and show, because it creates the dialog they use. Each
 * setContent dismisses a visible dialog and builds a fresh one, so a stop listener set earlier has
 * to be set again.
 */
package im.xingzhe.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import im.xingzhe.R;

public class ShareDialogManager {

    private static final String TAG = "ShareDialogMgr";

    private Context context;
    private View content;
    private StopNotifyDialog dialog;

    public ShareDialogManager(Context ctx) {
        context = ctx;
    }

    public View getContent() {
        return content;
    }

    /**
     * hide and isShowing both accept a dialog that was never created.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void setContent(View ct) {
        if (isShowing()) {
            hide();
        }
        this.content = ct;
        dialog = new StopNotifyDialog(context, 3);
    }

    public void setStopListener(StopNotifyDialog.DialogStopListener onStopListener) {
        dialog.setDialogStopListener(onStopListener);
    }

    public void show(boolean animation) {
        // Without content nothing is shown; the window is configured after dialog.show(), then the
        // view and the bottom, full-width layout are applied to it.
        if (content != null) {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;

            window.setContentView(content);
            window.setAttributes(lp);

            if (animation)
                window.setWindowAnimations(R.style.Animation_SlideUpDown);
        }
    }

}
