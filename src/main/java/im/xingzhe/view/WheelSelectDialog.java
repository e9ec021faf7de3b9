/*
 * A dialog pinned to the bottom of the screen at full width, holding a wheel picker of strings
 * plus cancel and confirm buttons. setSelectValues sets the wheel's range to 1 through the array
 * length, so a wheel value v stands for array element v-1. Call it before the user confirms,
 * because confirm reads that array. Cancel always dismisses. Confirm reports the chosen string and
 * the raw wheel value, then dismisses, but only when a listener is set.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.xingzhe.R;

public class WheelSelectDialog extends Dialog {
    private static final String TAG = "WheelSelectDialog";
    private SprintDataFieldPicker mWheelSelect;
    private OnConfirmClickListener onConfirmClickListener;
    private Context context;
    private String[] selectValues;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private TextView mTvConfirm;


    public WheelSelectDialog(@NonNull Context context) {
        super(context, R.style.SprintItemSelector);
        this.context = context;
        initView();
    }

    private void bindView(View decorView) {
        mTvCancel = decorView.findViewById(R.id.tv_cancel);
        mTvTitle = decorView.findViewById(R.id.tv_title);
        mTvConfirm = decorView.findViewById(R.id.tv_confirm);
        mWheelSelect = decorView.findViewById(R.id.wheel_select);
    }

    private void initView() {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.dialog_wheel_select);
        // The views are looked up in the decor view after setContentView, so bindView must come
        // after it.
        View view = window.getDecorView();
        bindView(view);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm neither reports nor dismisses the dialog.
                if (onConfirmClickListener != null) {
                    int value = mWheelSelect.getValue();
                    // Converts the 1-based wheel value to an array index: 3 reads selectValues[2],
                    // while 0 stays 0. The listener still gets the raw wheel value.
                    onConfirmClickListener.onConfirmClick(selectValues[value > 0 ? value - 1 : value], value);
                    dismiss();
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Takes a wheel value, which is 1-based once values are set, not an array index.
     */
    public void setSelectIndex(int index) {
        mWheelSelect.setValue(index);
    }

    public void setSelectTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setSelectValues(String[] selectValues) {
        this.selectValues = selectValues;
        // A null array leaves the wheel's range and labels as they were.
        if (selectValues != null) {
            mWheelSelect.setMinValue(1);
            mWheelSelect.setMaxValue(selectValues.length);
            mWheelSelect.setDisplayedValues(selectValues);
        }
    }

    public void setWrapSelectorWheel(boolean cycle) {
        mWheelSelect.setWrapSelectorWheel(cycle);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String itemSelect, int index);
    }


}
