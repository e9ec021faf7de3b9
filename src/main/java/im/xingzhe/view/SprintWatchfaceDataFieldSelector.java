/*
 * Opens a dialog anchored to the bottom of the screen with two wheels for choosing a watchface
 * data field. The first wheel picks a category. The second lists only the item titles whose code
 * belongs to that category. Item codes are 1-based positions in the full item title array, and
 * displayedIndcies maps each position on the second wheel back to its code. select(value)
 * positions both wheels for a code, and getValue reads the code back; getValue returns -1 while no
 * item list exists.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.Watchface;

import java.util.ArrayList;
import java.util.List;

/**
 * 锐动码表框盘数据项目选择器
 */
public class SprintWatchfaceDataFieldSelector extends Dialog {

    private NumberPicker categoryPicker;
    private NumberPicker itemPicker;

    /**
     * Maps each position on the second wheel to its item code. updateItemPicker rebuilds it on
     * every category change.
     */
    private final List<Integer> displayedIndcies = new ArrayList<>();

    private void initViews() {

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setContentView(R.layout.dialog_sprint_watchface_item_selector);

        Context context = getContext();
        categoryPicker = (NumberPicker) findViewById(R.id.np_watchface_item_category);
        itemPicker = (NumberPicker) findViewById(R.id.np_watchface_item_little_category);


        String[] categoryArray = context.getResources().getStringArray(im.xingzhe.lib.devices.sprint.R.array.sprint_watchface_category_title);
        // The category wheel runs from 1 to the number of category titles, so its value is used
        // directly as a category code.
        categoryPicker.setMinValue(1);
        categoryPicker.setMaxValue(categoryArray.length);
        categoryPicker.setDisplayedValues(categoryArray);
        categoryPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // Passes -1 so no item is preselected when the user changes category.
                updateItemPicker(newValue, -1);
            }
        });

        TextView tvCancel = (TextView) findViewById(R.id.tv_sprint_watchface_cancel);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_sprint_watchface_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Walks codes 1 to N, where title i belongs to code i + 1. For example, if codes 2 and 5 are
     * in the category, the wheel shows titles at indices 1 and 4, and displayedIndcies becomes [2,
     * 5].
     */
    private void updateItemPicker(@Watchface.WatchfaceItemType int category, int defaultValue) {
        String[] allArray = getContext().getResources().getStringArray(im.xingzhe.lib.devices.sprint.R.array.sprint_watchface_item_title);
        List<String> displayedItems = new ArrayList<>();

        displayedIndcies.clear();
        int pickerValue = 1;
        for (int i = 0; i < allArray.length; i++) {
            if (Watchface.getItemType(pickerValue) == category) {
                displayedItems.add(allArray[i]);
                displayedIndcies.add(pickerValue);
            }
            pickerValue += 1;
        }

        String[] displayedArray = displayedItems.toArray(new String[displayedItems.size()]);
        // Clears the old titles before changing the range so the old array is never checked
        // against the new bounds while min and max change.
        itemPicker.setDisplayedValues(null);
        itemPicker.setMinValue(0);
        itemPicker.setMaxValue(displayedItems.size() - 1);
        itemPicker.setDisplayedValues(displayedArray);

        // A default that is not in this category leaves the wheel position as NumberPicker keeps
        // it after the range change.
        if (defaultValue != -1) {
            int index = displayedIndcies.indexOf(defaultValue);
            if (index != -1) {
                itemPicker.setValue(index);
            }
        }
    }

    /**
     * Returns the code at the wheel's current position. It returns -1 if no list has been built or
     * the position is past its end.
     */
    public int getValue() {
        if (displayedIndcies != null && !displayedIndcies.isEmpty()) {
            int index = itemPicker.getValue();
            if (index < displayedIndcies.size()) {
                return displayedIndcies.get(index);
            }
        }
        return -1;
    }

    /**
     * NumberPicker does not call its change listener for a programmatic setValue, so the item list
     * is rebuilt here, with the code preselected. Returns this for chaining.
     */
    public SprintWatchfaceDataFieldSelector select(int value) {
        int category = Watchface.getItemType(value);
        categoryPicker.setValue(category);
        updateItemPicker(category, value);
        return this;
    }

    /**
     * Views are set up in the constructor, so select can be called right after the dialog is
     * created.
     */
    public SprintWatchfaceDataFieldSelector(@NonNull Context context) {
        super(context, R.style.SprintItemSelector);
        initViews();
    }
}
