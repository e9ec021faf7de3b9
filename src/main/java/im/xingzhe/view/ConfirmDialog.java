package im.xingzhe.view;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;

/**
 * A confirmation dialog builder: the app's alert dialog with its confirm button in the app's blue
 * and its cancel button in grey (applyStyle, once the dialog is shown).
 */
public class ConfirmDialog extends BiciAlertDialogBuilder {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        applyStyle(dialog);
        return dialog;
    }

    /**
     * Colours the buttons of a shown dialog.
     */
    public static void applyStyle(AlertDialog dialog) {
        Context context = dialog.getContext();
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(ContextCompat.getColor(context, R.color.global_blue_color));
        }
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setTextColor(ContextCompat.getColor(context, R.color.global_grey_color));
        }
    }
}
