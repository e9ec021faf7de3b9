/*
 * Concrete binding for the build preview layout that locates views and binds no expressions. Its
 * constructor maps the inflated tree into an 18-slot array: slot 0 is the root LinearLayout and
 * slots 1 to 17 are the views keyed by id in the static table. It passes those slots to the parent
 * constructor by position and then marks itself dirty. With nothing to write, executeBindings only
 * clears the dirty flag.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLordeVioBuildPreviewBindingImpl extends ActivityLordeVioBuildPreviewBinding {

    /**
     * Stays null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private ActivityLordeVioBuildPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The slot numbers match the static table. For example, btn_delete is put at 17, so
        // bindings[17] becomes btnDelete, and et_title at 12 becomes etTitle. If one table changes
        // without the other, the casts fail or the wrong view is stored.
        super(bindingComponent, root, 0, (android.widget.Button) bindings[17], (android.widget.Button) bindings[16], (android.widget.EditText) bindings[13], (android.widget.EditText) bindings[12], (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[6], (android.widget.ImageView) bindings[14], (android.widget.LinearLayout) bindings[2], (android.widget.LinearLayout) bindings[10], (android.widget.FrameLayout) bindings[1], (com.google.android.material.switchmaterial.SwitchMaterial) bindings[15], (im.xingzhe.view.line.LordeVioAltitudeChartView) bindings[9], (android.widget.TextView) bindings[11]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root. setRootTag then stores this
        // binding on the root view so it can be found from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and asks for the first rebind.
        invalidateAll();
    }

    /**
     * Holds the dirty flag, where zero means nothing is pending. It starts at -1 (all bits set),
     * and the constructor's invalidateAll then replaces it with 1.
     */
    private long pendingFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_container_preview, 1);
        sViewsWithIds.put(R.id.ll_preView, 2);
        sViewsWithIds.put(R.id.item_distance, 3);
        sViewsWithIds.put(R.id.item_distance_unit, 4);
        sViewsWithIds.put(R.id.item_elevation_gain, 5);
        sViewsWithIds.put(R.id.item_elevation_gain_unit, 6);
        sViewsWithIds.put(R.id.item_avg_grade, 7);
        sViewsWithIds.put(R.id.item_avg_grade_unit, 8);
        sViewsWithIds.put(R.id.route_altitude_chart_view, 9);
        sViewsWithIds.put(R.id.ll_route_sport, 10);
        sViewsWithIds.put(R.id.txt_sport_type, 11);
        sViewsWithIds.put(R.id.et_title, 12);
        sViewsWithIds.put(R.id.et_desc, 13);
        sViewsWithIds.put(R.id.iv_lock, 14);
        sViewsWithIds.put(R.id.publicSwitcher, 15);
        sViewsWithIds.put(R.id.btn_save, 16);
        sViewsWithIds.put(R.id.btn_delete, 17);
    }

    public ActivityLordeVioBuildPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count: the root plus the 17 views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * No values flow into the views, so a rebind only clears the flag under the lock.
     */
    protected void executeBindings() {
        synchronized(this) {
            pendingFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared here, so the id and the value are ignored and true is
        // returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than OR-ed; since there is a single flag, the result is the same.
            pendingFlags = 1;
        }
        // Asks the library to run executeBindings on a later pass instead of binding at once.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so this never asks for a rebind.
        return false;
    }
}
