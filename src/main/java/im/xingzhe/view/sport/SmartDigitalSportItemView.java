/*
 * Adds a clickable icon to the unit label of a digital sport item, shown when the item is neither
 * in edit mode nor in an active sport. bind and update each decide the icon before passing on to
 * the parent, and isShown skips redrawing when nothing changed. The unit click listener is stored
 * so prepareView can attach it to a unit label that may not exist yet when it is set.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.model.sport.ISportItem;

import java.util.Observable;

public class SmartDigitalSportItemView extends DigitalSportItemView {

    private View.OnClickListener onClickListener;
    private boolean isShown = false;

    public SmartDigitalSportItemView(Context context) {
        super(context);
    }

    public SmartDigitalSportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartDigitalSportItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a change of the isShown flag touches the drawables, so repeated calls with the same
     * value cost nothing.
     */
    private void showAddIcon(boolean isShow) {
        if (isShow) {
            if (!isShown) {
                isShown = true;
                unitTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sport_item_clickable, 0);
                unitTextView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3));
            }
        } else {
            if (isShown) {
                isShown = false;
                unitTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                unitTextView.setCompoundDrawablePadding(0);
            }
        }
    }

    @Override
    public boolean bind(ISportItem data) {
        // Null data counts as not editing, so the icon is shown.
        showAddIcon(!(data != null && data.getSportContext().isEditMode()));
        return super.bind(data);
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // Applies the stored listener, possibly null, once the parent has prepared the unit label.
        unitTextView.setOnClickListener(onClickListener);
    }

    public void setUnitOnClickListener(@Nullable OnClickListener listener) {
        this.onClickListener = listener;
        if (unitTextView != null) {
            unitTextView.setOnClickListener(listener);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // With no sport data both flags are false, so the icon is shown.
        boolean isSporting = mSportData != null && mSportData.isSporting();
        boolean isEditMode = mSportData != null && mSportData.getSportContext().isEditMode();
        showAddIcon(!isSporting && !isEditMode);
        super.update(observable, data);
    }
}
