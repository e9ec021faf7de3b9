/*
 * Concrete binding for the settings entry layout, whose root is a ScrollView rather than a
 * LinearLayout. The static map assigns slots 1 to 22 to the view ids, and mapBindings fills a
 * 23-slot array in one walk of the tree. The private constructor then reorders those slots into
 * the parent's alphabetical parameter list. No variables or observable fields exist, so the rebind
 * cycle only sets and clears a dirty flag under the instance lock.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkSettingEntryBindingImpl extends FragmentXlinkSettingEntryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this listing, not the field names. For example, rowUserProfile has
        // slot 1 but is the last row parameter of the parent.
        sViewsWithIds.put(R.id.rowUserProfile, 1);
        sViewsWithIds.put(R.id.rowBikeProfile, 2);
        sViewsWithIds.put(R.id.rowBacklight, 3);
        sViewsWithIds.put(R.id.tvBacklightValue, 4);
        sViewsWithIds.put(R.id.rowKeyTone, 5);
        sViewsWithIds.put(R.id.tvKeyToneValue, 6);
        sViewsWithIds.put(R.id.rowAutoPause, 7);
        sViewsWithIds.put(R.id.tvAutoPauseValue, 8);
        sViewsWithIds.put(R.id.rowTurnIndicator, 9);
        sViewsWithIds.put(R.id.tvTurnIndicatorValue, 10);
        sViewsWithIds.put(R.id.rowLapMode, 11);
        sViewsWithIds.put(R.id.tvLapModeValue, 12);
        sViewsWithIds.put(R.id.rowLanguage, 13);
        sViewsWithIds.put(R.id.tvLanguageValue, 14);
        sViewsWithIds.put(R.id.rowUnit, 15);
        sViewsWithIds.put(R.id.tvUnitValue, 16);
        sViewsWithIds.put(R.id.rowTemperature, 17);
        sViewsWithIds.put(R.id.tvTemperatureValue, 18);
        sViewsWithIds.put(R.id.rowNotification, 19);
        sViewsWithIds.put(R.id.rowReset, 20);
        sViewsWithIds.put(R.id.tvResetSetting, 21);
        sViewsWithIds.put(R.id.tvResetAll, 22);
    }
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public FragmentXlinkSettingEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots are the root's slot 0 plus the 22 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentXlinkSettingEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: rowAutoPause is the parent's first view parameter and its id maps to 7,
        // so bindings[7] comes first. tvUnitValue, the last parameter, comes from slot 16.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            );
        // The root sits in slot 0 and must be a ScrollView, or this cast fails.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Drops the plain tag on the root once mapping is done with it.
        this.rootScrollView.setTag(null);
        // Stores this binding on the root view for later lookup from that view.
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes under the instance lock, because the rebind that requestRebind schedules
                // may read the flag from another thread.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings resets the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is not kept, and every id is reported as handled.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag completes the rebind, because no expressions are applied to
            // views.
            mDirtyFlags = 0;
        }
    }
}
