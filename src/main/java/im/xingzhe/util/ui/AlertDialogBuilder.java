/*
 * Extends the AppCompat AlertDialog builder so that show() also recolors the dialog's negative and
 * positive buttons and, when size() was given positive values, resizes the dialog window. The
 * styling runs after super.show() because the dialog's buttons and window are only set up once the
 * dialog has been created.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.util.DensityUtils;

public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Both sizes default to MATCH_PARENT, which is negative, so setSize changes nothing until
     * size() stores a positive pixel value.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog show(){

        AlertDialog alertDialog = super.show();

        setButtonColor(alertDialog);

        setSize(alertDialog);

        return alertDialog;
    }

    /**
     * Public and static so that a dialog built elsewhere can get the same button styling. A button
     * that was never set returns null and is skipped.
     */
    public static void setButtonColor(AlertDialog alertDialog){
        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
            // A 16 dp right margin on the negative button separates it from the positive button.
            layoutParams.setMargins(0,0, DensityUtils.dp2px(16),0);
            cancelBtn.setTextColor(Color.parseColor("#ff808080"));
        }

        Button btnConfirm = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btnConfirm != null) {
            btnConfirm.setTextColor(Color.parseColor("#ff007ac2"));
        }
    }

    private void setSize(AlertDialog alertDialog) {
        // Each axis is applied separately. For example, size(600, -1) sets only the window width
        // and keeps the height from the window's current attributes.
        if (width > 0 || height > 0) {
            Window window = alertDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (height > 0) {
                    params.height = height;
                }
                if (width > 0) {
                    params.width = width;
                }
                window.setAttributes(params);
            }
        }
    }

    public AlertDialogBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
