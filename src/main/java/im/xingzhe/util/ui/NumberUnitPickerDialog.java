package im.xingzhe.util.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;

/**
 * A bottom dialog picking a number with units: a whole part between the minimum and maximum,
 * followed by its unit (or a separator such as "."), and optionally a second part of a given
 * number of steps with its own unit (inches of a foot, tenths of a kilogram). It uses the layout
 * of NumberPickerDialog.
 */
public class NumberUnitPickerDialog implements View.OnClickListener {
    private final NumberPicker numberPickerInteger;
    private final NumberPicker numberPickerDecimal;
    private final FrameLayout panelDecimal;
    private final TextView txtSplit;
    private final AlertDialog alertDialog;
    private NumberPickListener numberPickListener;

    private float defaultValue;
    private float miniNumber;
    private float maxNumber;
    private int rightDefaultValue;

    public NumberUnitPickerDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_number_picker, null);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvDone).setOnClickListener(this);
        numberPickerInteger = (NumberPicker) view.findViewById(R.id.numberPickerInteger);
        numberPickerDecimal = (NumberPicker) view.findViewById(R.id.numberPickerDecimal);
        panelDecimal = (FrameLayout) view.findViewById(R.id.panel_decimal);
        txtSplit = (TextView) view.findViewById(R.id.txt_split);
        numberPickerInteger.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerDecimal.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(view)
                .setOnCancelListener(dialog -> {
                    if (numberPickListener != null) {
                        numberPickListener.onDialogDismiss();
                    }
                })
                .create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    public void setMaxNumber(float maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setMiniNumber(float miniNumber) {
        this.miniNumber = miniNumber;
    }

    /**
     * The whole part shown first; values outside the range are clamped when the dialog is set up.
     */
    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setRightDefaultValue(int rightDefaultValue) {
        this.rightDefaultValue = rightDefaultValue;
    }

    public void setNumberPickListener(NumberPickListener numberPickListener) {
        this.numberPickListener = numberPickListener;
    }

    /**
     * Sets the wheels up for the current range and default.
     *
     * @param leftUnit   shown after the whole part (a unit, or a separator such as ".")
     * @param rightUnit  shown after each value of the second part; null for none
     * @param rightSteps the second part runs 0 .. rightSteps - 1; with fewer than 2 steps it is hidden
     * @param readOnly   the wheels show the values but cannot be turned
     */
    public void setUpUnitwithRange(String leftUnit, String rightUnit, int rightSteps, boolean readOnly) {
        int min = (int) miniNumber;
        int max = Math.max(min, (int) maxNumber);
        numberPickerInteger.setMinValue(min);
        numberPickerInteger.setMaxValue(max);
        numberPickerInteger.setValue(Math.max(min, Math.min(max, (int) defaultValue)));
        numberPickerInteger.setWrapSelectorWheel(false);
        txtSplit.setText(leftUnit);

        if (rightSteps < 2) {
            panelDecimal.setVisibility(View.GONE);
        } else {
            panelDecimal.setVisibility(View.VISIBLE);
            String[] labels = new String[rightSteps];
            for (int i = 0; i < rightSteps; i++) {
                labels[i] = rightUnit == null ? String.valueOf(i) : i + " " + rightUnit;
            }
            numberPickerDecimal.setDisplayedValues(null);
            numberPickerDecimal.setMinValue(0);
            numberPickerDecimal.setMaxValue(rightSteps - 1);
            numberPickerDecimal.setDisplayedValues(labels);
            numberPickerDecimal.setValue(Math.max(0, Math.min(rightSteps - 1, rightDefaultValue)));
        }
        numberPickerInteger.setEnabled(!readOnly);
        numberPickerDecimal.setEnabled(!readOnly);
    }

    public AlertDialog show() {
        alertDialog.show();
        return alertDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvDone && numberPickListener != null) {
            float decimal = panelDecimal.getVisibility() == View.VISIBLE ? numberPickerDecimal.getValue() : 0;
            numberPickListener.onNumberPick(numberPickerInteger.getValue(), decimal);
        } else if (numberPickListener != null) {
            numberPickListener.onDialogDismiss();
        }
        alertDialog.dismiss();
    }

    /**
     * onDialogDismiss fires on Cancel and on back or outside cancel, not after Done.
     */
    public interface NumberPickListener {
        void onDialogDismiss();

        void onNumberPick(float integerValue, float decimalValue);
    }
}
