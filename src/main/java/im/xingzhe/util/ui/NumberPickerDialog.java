/*
 * Bottom-anchored dialog with two NumberPicker wheels, a left "integer" wheel and a right
 * "decimal" wheel that can be hidden. In number mode setMiniNumber, setMaxNumber and
 * setDefaultValue each rerun setUp, which splits min, max and default into whole and fractional
 * digits and sets both wheel ranges. In label mode setLeftDisplayTimeZoneValue must run before
 * setRightDisplayTimeZoneValue, which reads leftDisplayValue and the integer field. The integer
 * and decimal fields follow the wheels through change listeners, and Done joins them as
 * "integer.decimal", parses that as a float and passes it to the listener.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;

/**
 * 数字选择Dialog
 */
public class NumberPickerDialog implements View.OnClickListener {
    private NumberPicker numberPickerInteger;
    private NumberPicker numberPickerDecimal;
    private FrameLayout panelDecimal;
    private AlertDialog alertDialog;
    private NumberPickListener numberPickListener;

    /**
     * A value of 0 means "unset": setUp then starts both wheels from the minimum instead.
     */
    private float defaultValue;
    private float miniNumber;
    private float maxNumber;

    /**
     * These mirror the wheels and are what Done reports; they are never read back from the
     * pickers.
     */
    private int integer = 0;
    private int decimal = 0;
    private TextView txtSplit;

    private String[] leftDisplayValue;
    private String[] rightDisplayValue;
    
    /**
     * Screen width taken in the constructor, applied again by adjustDialogGravityParam after each
     * show.
     */
    private int width = 0;

    public NumberPickerDialog(Context context) {

        View numberPickerView = LayoutInflater.from(context).inflate(R.layout.layout_number_picker, null);
        TextView tvCancel = (TextView) numberPickerView.findViewById(R.id.tvCancel);
        TextView tvDone = (TextView) numberPickerView.findViewById(R.id.tvDone);
        numberPickerInteger = (NumberPicker) numberPickerView.findViewById(R.id.numberPickerInteger);//整数
        numberPickerDecimal = (NumberPicker) numberPickerView.findViewById(R.id.numberPickerDecimal);//小数
        panelDecimal = (FrameLayout) numberPickerView.findViewById(R.id.panel_decimal);//小数面板
        txtSplit = (TextView) numberPickerView.findViewById(R.id.txt_split);//中间冒号
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        numberPickerInteger.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                integer = newVal;
            }
        });

        numberPickerDecimal.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                decimal = newVal;
            }
        });

        // Cancelling by back press or touch outside calls onDialogDismiss; dismiss calls do not
        // reach this listener.
        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(numberPickerView)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (numberPickListener != null) {
                            numberPickListener.onDialogDismiss();
                        }
                    }
                })
                .create();
        // The try block then pins the window to the bottom at full screen width with no vertical
        // offset and a bottom animation; if it throws, the exception is swallowed and the dialog
        // keeps whatever window settings it had.
        DialogUtil.adjustDialogGravityCenter(alertDialog);
        try {
            Window dialogWindow = alertDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            lp.y = 0;
            width = lp.width;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        } catch (Exception e) {

        }

    }

    /**
     * 重新设置宽度，并让dialog在底部水平居中
     */
    public void adjustDialogGravityParam() {
        // Reapplies the saved width and bottom-center gravity; show calls it right after the
        // dialog is shown.
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = width;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
    }

    public AlertDialog dimiss() {
        alertDialog.dismiss();
        return alertDialog;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    /**
     * Reads the digits after the dot in the float's string form: 2.5 becomes "2.5" and returns 5,
     * 3.0 returns 0, 1.25 returns 25.
     */
    public int getDecimalPart(float dimissLength) {
        int decimalPart;
        String[] dimiss = String.valueOf(dimissLength).split("\\.");//提取出整数部分和小数部分
        if (dimiss.length > 0) {
            decimalPart = Integer.parseInt(dimiss[1]);
        } else {
            decimalPart = 0;
        }
        return decimalPart;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * Cast truncates toward zero: 3.9 gives 3, -2.5 gives -2.
     */
    public int getIntegerPart(float dimissLength) {
        int integerPart = (int) dimissLength;
        return integerPart;
    }

    public float getMaxNumber() {
        return maxNumber;
    }

    public float getMiniNumber() {
        return miniNumber;
    }

    /**
     * Exact float comparison: 4.0 is whole, 4.5 is not.
     */
    public boolean isInteger(float number) {
        int integerPart = (int) number;
        if (number - integerPart == 0) { // 当数字是整数时
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Cancel dismisses and notifies, matching what back-press cancelling does.
        if (view.getId() == R.id.tvCancel) {
            alertDialog.dismiss();
            if (numberPickListener != null) {
                numberPickListener.onDialogDismiss();
            }
        } else if (view.getId() == R.id.tvDone) {
            // Integer 12 with decimal 5 builds "12.5" and reports 12.5f; decimal 25 gives 12.25;
            // decimal 0 builds "12" and reports 12.0. In label mode these are wheel indices, not
            // the shown labels.
            StringBuilder builder = new StringBuilder();
            builder.append(integer);
            if (decimal != 0) {
                builder.append(".");
                builder.append(decimal);
            }
            
            if (numberPickListener != null) {
                numberPickListener.onNumberPick(Float.valueOf(builder.toString()));
            }
            // dismiss is used rather than cancel, so onDialogDismiss is not called after a pick.
            dimiss();
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void setDecimalVisibility(int v) { //是否显示小数面板
        panelDecimal.setVisibility(v);
    }

    /**
     * Each of the three number setters reruns setUp, so a setter called before the others works
     * with 0 for the ones not yet set.
     */
    public void setDefaultValue(float defaultValue) { //左侧 当前值
        this.defaultValue = defaultValue;
        setUp();
    }

    /**
     * Left wheel indices 0 to length-1 show the given labels, and its listener replaces the one
     * set in the constructor. At the first and last index the right wheel shrinks to a single "00"
     * entry.
     */
    public void setLeftDisplayTimeZoneValue(String[] left, int position) {
        txtSplit.setText(":");
        leftDisplayValue = left;
        final int maxVale = left.length - 1;

        numberPickerInteger.setMinValue(0);
        numberPickerInteger.setMaxValue(maxVale);
        numberPickerInteger.setDisplayedValues(left);
        numberPickerInteger.setValue(position);//默认值
        numberPickerInteger.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // With 5 labels maxVale is 4: choosing index 0 or 4 collapses the right wheel,
                // while index 2 restores rightDisplayValue, which setRightDisplayTimeZoneValue
                // must have set, and resets decimal to 0.
                if (newVal == 0 || newVal == maxVale) {
                    numberPickerDecimal.setMinValue(0);
                    numberPickerDecimal.setMaxValue(0);
                    // NumberPicker rejects a displayed-values array shorter than max minus min
                    // plus one, so the range is narrowed before the single label is set, and below
                    // the labels are set before the range is widened.
                    numberPickerDecimal.setDisplayedValues(new String[]{"00"});
                    numberPickerDecimal.setValue(0);
                    decimal = 0;
                } else {
                    numberPickerDecimal.setMinValue(0);
                    numberPickerDecimal.setDisplayedValues(rightDisplayValue);
                    numberPickerDecimal.setMaxValue(rightDisplayValue.length - 1);
                    numberPickerDecimal.setValue(0);
                    decimal = 0;
                }
                integer = newVal;
            }
        });
        // NumberPicker.setValue does not invoke the change listener, so the field is seeded
        // directly.
        integer = position;
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        numberPickerInteger.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * With min 5, max 10 and default 0, setValue(0) is clamped to 5 by the picker and integer
     * becomes 5.
     */
    public void setLeftRange(int min, int max, int defaultValue) { //左侧 范围
        numberPickerInteger.setMinValue(min);
        numberPickerInteger.setMaxValue(max);
        numberPickerInteger.setValue(defaultValue);//默认值
        integer = defaultValue == 0 ? min : defaultValue;
        numberPickerInteger.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setMaxNumber(float maxNumber) {
        this.maxNumber = maxNumber;
        setUp();
    }

    public void setMiniNumber(float miniNumber) {
        this.miniNumber = miniNumber;
        setUp();
    }

    public NumberPickerDialog setNumberPickListener(NumberPickListener numberPickListener) {
        this.numberPickListener = numberPickListener;
        return this;
    }

    public void setRightDisplayTimeZoneValue(String[] rightMinuteValue, int position) {
        rightDisplayValue = rightMinuteValue;
        // Uses the integer index seeded by setLeftDisplayTimeZoneValue, so that method must run
        // first.
        if (integer == 0 || integer == leftDisplayValue.length - 1) {//左侧为第一项或最后一项时 分钟为00
            numberPickerDecimal.setMinValue(0);
            numberPickerDecimal.setMaxValue(0);
            numberPickerDecimal.setDisplayedValues(new String[]{"00"});
            numberPickerDecimal.setValue(0);
            decimal = 0;
        } else {
            numberPickerDecimal.setMinValue(0);
            numberPickerDecimal.setDisplayedValues(rightMinuteValue);
            numberPickerDecimal.setMaxValue(rightMinuteValue.length - 1);
            numberPickerDecimal.setValue(position);//默认值
            decimal = position;
        }
        numberPickerDecimal.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                decimal = newVal;
            }
        });
        numberPickerDecimal.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setRightRange(int min, int max, int defaultValue) { //设置右侧小数范围
        numberPickerDecimal.setMinValue(min);
        numberPickerDecimal.setMaxValue(max);
        numberPickerDecimal.setValue(defaultValue);
        // decimal starts at the value the picker shows, until the user moves the right picker.
        decimal = numberPickerDecimal.getValue();
        numberPickerDecimal.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Min 1.5, max 9.5, default 0 shows the right wheel with range 5 to 5 and value 5, and the
     * left wheel 1 to 9 at 1. Min 0, max 10 hides the right wheel. Fractions are compared as digit
     * strings turned into ints, so min 1.5 and max 3.25 give a right range of 5 to 25.
     */
    public void setUp() { //加载设置
        if (isInteger(maxNumber) && isInteger(miniNumber)) { //当最大，最小值同时为整数时
            setDecimalVisibility(View.GONE);
        } else {
            setDecimalVisibility(View.VISIBLE);
            int miniDecimal = getDecimalPart(miniNumber);
            int maxDecimal = getDecimalPart(maxNumber);
            setRightRange(miniDecimal, maxDecimal, defaultValue == 0 ? getDecimalPart(miniNumber) : getDecimalPart(defaultValue));
        }

        int miniInteger = getIntegerPart(miniNumber);
        int maxInteger = getIntegerPart(maxNumber);
        setLeftRange(miniInteger, maxInteger, defaultValue == 0 ? getIntegerPart(miniNumber) : getIntegerPart(defaultValue));
    }

    /**
     * Window attributes are set again after show so the bottom placement and width take effect on
     * the shown dialog.
     */
    public AlertDialog show() {
        alertDialog.show();
        adjustDialogGravityParam();
        return alertDialog;
    }

    /**
     * onDialogDismiss covers the cancel button and back or outside cancelling; onNumberPick covers
     * Done.
     */
    public interface NumberPickListener {
        void onDialogDismiss();

        void onNumberPick(float number);
    }

}
