/*
 * Turns a NumberPicker into a read-only chooser over LevelDataItem entries that shows each title
 * and reports the chosen item to one OnAreaChangeListener. Pickers are chained with parent, so a
 * change in the parent re-runs init on the child with the chosen item's children and one selection
 * cascades down every linked level. A title queued with initialArea is applied once, by the next
 * init; when it is missing or not found, the first entry is selected. The divider colour and
 * height are set by reflection after inflation.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.model.LevelDataItem;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {
    /**
     * This stays null until init runs; getArea and areaInner treat null as no data.
     */
    private List<LevelDataItem> levelDataItemList;

    private OnAreaChangeListener changeListener;

    /**
     * The next init consumes this value and clears it, so later re-inits caused by a parent change
     * select the first entry instead.
     */
    private String initialArea;

    public AreaPicker(Context context) {
        super(context);
    }

    public AreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Selects the first item whose title equals area and notifies the listener. It returns false
     * and changes nothing when no title matches or the list is empty. The listener fires even if
     * that value was already selected, and this is what drives the cascade into child pickers.
     */
    private boolean areaInner(String area) {
        if (levelDataItemList != null && !levelDataItemList.isEmpty()) {
            for (int i = 0; i < levelDataItemList.size(); i++) {
                final LevelDataItem item = levelDataItemList.get(i);
                if (item.getTitle().equals(area)) {
                    setValue(i);
                    if (changeListener != null) {
                        changeListener.onArea(item);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // NumberPicker's input field is one of its children. Colouring and disabling it here keeps
        // the text readable while blocking keyboard entry.
        if (child instanceof EditText) {
            EditText childText = (EditText) child;
            childText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_333333));
            child.setEnabled(false);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);//设置为不可编辑
        }
    }

    public AreaPicker area(String area) {
        areaInner(area);
        return this;
    }

    public AreaPicker areaListener(OnAreaChangeListener listener) {
        changeListener = listener;
        return this;
    }


    public LevelDataItem getArea() {
        if (levelDataItemList != null && !levelDataItemList.isEmpty()) {
            int pos = getValue();
            if (pos >= 0 && pos < levelDataItemList.size()) {
                return levelDataItemList.get(pos);
            }
        }
        return null;
    }

    /**
     * Rebuilds the range and labels from the list; for three items, max becomes 2 and the labels
     * are the three titles. An empty or null list shows one blank label, and selecting that blank
     * finds no item, so no listener is called.
     */
    public AreaPicker init(List<LevelDataItem> levelDataItem) {
        List<LevelDataItem> dataList = levelDataItem;
        if (dataList == null) {
            dataList = new ArrayList<>(Collections.<LevelDataItem>emptyList());
        }
        // Clears the old labels first, so the previous array is not used while the bounds change
        // to a range it may not cover.
        setDisplayedValues(null);
        setMaxValue(Math.max(0, dataList.size() - 1));
        setMinValue(0);

        String[] values = new String[dataList.size()];
        if (!dataList.isEmpty()) {
            for (int i = 0; i < values.length; i++) {
                values[i] = dataList.get(i).getTitle();
            }
        } else {
            values = new String[]{""};
        }

        setDisplayedValues(values);
        levelDataItemList = dataList;

        if (!TextFormatUtils.isEmptyOrNull(initialArea)) {
            if (!areaInner(initialArea)) {
                area(values[0]);
            }
            initialArea = null;
        } else {
            area(values[0]);
        }
        return this;
    }

    public AreaPicker initialArea(String area) {
        this.initialArea = area;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setNumberPickerDividerColor();
        setNumberPickerDividerHeight();

        // The listener is registered only here, so a picker built in code without inflation does
        // not report scroll changes.
        setOnValueChangedListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal lies within 0..max, and init set max to the list size minus one.
        LevelDataItem levelDataItem = levelDataItemList.get(newVal);
        if (changeListener != null) {
            changeListener.onArea(levelDataItem);
        }
    }

    /**
     * Installs a listener on the given picker that re-initialises this picker with the selected
     * item's children. It replaces any listener that picker already had, and it returns this
     * picker, not the parent.
     */
    public AreaPicker parent(AreaPicker picker) {
        picker.areaListener(new OnAreaChangeListener() {
            @Override
            public void onArea(LevelDataItem levelDataItem) {
                AreaPicker.this.init(levelDataItem.getChildren());
            }
        });
        return this;
    }

    public interface OnAreaChangeListener {
        void onArea(LevelDataItem levelDataItem);
    }

    // Sets the private NumberPicker divider drawable via reflection.
    public void setNumberPickerDividerColor() {
        // The field name is matched against NumberPicker's declared fields. If no field has that
        // name, nothing changes and no error is raised; reflection failures are printed and
        // ignored.
        final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(this, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.sprint_watchface_data_field_divider)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    // Sets the private NumberPicker divider height via reflection.
    public void setNumberPickerDividerHeight() {
        final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // Converts 1 dp to pixels for the current density before storing it.
                    pf.set(this, DensityUtils.dp2px(getContext(), 1.0F));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

}
