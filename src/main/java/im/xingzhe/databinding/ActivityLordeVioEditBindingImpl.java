/*
 * Connects the edit screen's view tree to the fields of ActivityLordeVioEditBinding. The static
 * table gives each view with an id a slot number, and mapBindings walks the tree once and fills an
 * array by those slots. The private constructor then casts each slot to the field type, in the
 * order the parent constructor expects. After that the object only tracks a dirty flag:
 * invalidateAll sets it, hasPendingBindings reports it and executeBindings clears it, because
 * there are no variables or observed fields to apply.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityLordeVioEditBindingImpl extends ActivityLordeVioEditBinding {

    /**
     * No included layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot for each view id; slot 0 is kept for the root, so the array needs one more entry than
     * the 20 ids listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_container_preview, 1);
        sViewsWithIds.put(R.id.ll_preView, 2);
        sViewsWithIds.put(R.id.item_distance, 3);
        sViewsWithIds.put(R.id.item_distance_unit, 4);
        sViewsWithIds.put(R.id.item_elevation_gain, 5);
        sViewsWithIds.put(R.id.item_elevation_gain_unit, 6);
        sViewsWithIds.put(R.id.item_avg_grade, 7);
        sViewsWithIds.put(R.id.item_avg_grade_unit, 8);
        sViewsWithIds.put(R.id.ll_chart, 9);
        sViewsWithIds.put(R.id.route_altitude_chart_view, 10);
        sViewsWithIds.put(R.id.ll_route_sport, 11);
        sViewsWithIds.put(R.id.txt_sport_type, 12);
        sViewsWithIds.put(R.id.et_title, 13);
        sViewsWithIds.put(R.id.et_desc, 14);
        sViewsWithIds.put(R.id.ll_edit_point, 15);
        sViewsWithIds.put(R.id.txt_old_notice, 16);
        sViewsWithIds.put(R.id.iv_lock, 17);
        sViewsWithIds.put(R.id.publicSwitcher, 18);
        sViewsWithIds.put(R.id.btn_save, 19);
        sViewsWithIds.put(R.id.txt_delete, 20);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityLordeVioEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 = root slot 0 plus slots 1 to 20 from sViewsWithIds; a smaller count would leave the
        // highest slot outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityLordeVioEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order: btnSave comes first but is
        // slot 19 because R.id.btn_save was put at 19 above. The 0 means no observed local fields,
        // and each cast throws ClassCastException if the layout's view type for that id changes.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[19]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[18]
            , (im.xingzhe.view.line.LordeVioAltitudeChartView) bindings[10]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            );
        // Slot 0 holds the root view, which has no entry in the id table.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag now that the views are mapped, then setRootTag stores this binding
        // on the root so it can be found again from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is always changed under this object's monitor, since a rebind may be
        // requested from another thread than the one that runs it.
        synchronized(this) {
                // One bit is enough: with no variables, the flag only records that a pass is due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so running the bindings only resets the flag, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, so the binding counts as pending from construction until the first
     * executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
