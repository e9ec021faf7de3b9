/*
 * Bottom-anchored, full-width dialog for picking one heart-rate string from a NumberPicker whose
 * entries are the array passed to the constructor. Cancel only dismisses it, and callers read the
 * choice through getSelectHR.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.xingzhe.R;

public class HeartRateSelectDialog extends Dialog {

    String heartrate = "100";
    String[] heartrates;

    private NumberPicker categoryPicker;

    public HeartRateSelectDialog(@NonNull Context context, String[] heartrates) {
        super(context, R.style.SprintItemSelector);
        this.heartrates = heartrates;
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;

        setContentView(R.layout.dialog_heart_rate_select);
        categoryPicker = findViewById(R.id.np_watchface_item_category);
        TextView tvCancel = findViewById(R.id.tv_sprint_watchface_cancel);

        // Picker values run from 1 to heartrates.length, so value v shows heartrates[v - 1]; e.g.
        // with three entries, value 3 shows heartrates[2].
        categoryPicker.setMinValue(1);
        categoryPicker.setMaxValue(heartrates.length);
        categoryPicker.setDisplayedValues(heartrates);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the string for the current picker value, or "0" when the picker or array is missing
     * or the array is empty.
     */
    public String getSelectHR(){
        if(categoryPicker != null && heartrates != null && heartrates.length > 0){
            if(categoryPicker.getValue() != 0){
                return heartrates[categoryPicker.getValue() - 1];
            }
            return heartrates[categoryPicker.getValue()];
        }

        return "0";
    }

    /**
     * i is a picker value, so it is the 1-based position in heartrates, not an array index.
     */
    public void select(int i){
        if(categoryPicker != null){
            categoryPicker.setValue(i);
        }
    }
}
