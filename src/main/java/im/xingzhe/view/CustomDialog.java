/*
 * Builds its content in code: a vertical layout with 16 dp padding that holds a full-width
 * EditText above a row of cancel and OK buttons aligned to the end. Callers attach a click
 * listener to either button and read the entry through getEditText.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.xingzhe.util.DensityUtils;

/**
 * A titled dialog with one text field and cancel / OK buttons. The buttons only run their
 * listeners; the caller dismisses (so OK can keep the dialog open on a bad entry).
 */
public class CustomDialog extends Dialog {

    private final EditText editText;
    private final Button negativeButton;
    private final Button positiveButton;

    public CustomDialog(Context context) {
        super(context);
        // 16 dp turned into pixels for the device's density.
        int padding = DensityUtils.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        editText = new EditText(context);
        content.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        // END puts the buttons at the trailing edge, which is the right in left-to-right layouts.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        // Cancel is added first, so OK sits at the far end.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        content.addView(buttons);
        setContentView(content);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces any listener set before on the OK button.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Replaces any listener set before on the cancel button.
     */
    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
