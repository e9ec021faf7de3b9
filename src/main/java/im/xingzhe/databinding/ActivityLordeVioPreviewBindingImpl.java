/*
 * Maps the preview screen's view tree onto ActivityLordeVioPreviewBinding. Eleven ids get slots 1
 * to 11, and mapBindings fills a 12-entry array with the CoordinatorLayout root in slot 0. The
 * private constructor casts each slot into the parent's parameters. hasTableData can be set
 * directly or by id through setVariable, and a dirty flag is set by invalidateAll, reported by
 * hasPendingBindings and cleared by executeBindings.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityLordeVioPreviewBindingImpl extends ActivityLordeVioPreviewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_container_route_preview, 1);
        sViewsWithIds.put(R.id.fab_map_close, 2);
        sViewsWithIds.put(R.id.fab_map_tile, 3);
        sViewsWithIds.put(R.id.fab_map_bound, 4);
        sViewsWithIds.put(R.id.fl_drag_indicator, 5);
        sViewsWithIds.put(R.id.ll_bottom_behavior, 6);
        sViewsWithIds.put(R.id.ll_altitude, 7);
        sViewsWithIds.put(R.id.ll_climbs, 8);
        sViewsWithIds.put(R.id.tv_climbs_cat, 9);
        sViewsWithIds.put(R.id.route_altitude_chart_view, 10);
        sViewsWithIds.put(R.id.tableview, 11);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public ActivityLordeVioPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 = the 11 views with ids plus root slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLordeVioPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's fields, not slots: fabMapBound is first but slot 4,
        // fabMapClose is slot 2 and fabMapTile is slot 3.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[1]
            , (im.xingzhe.view.line.LordeVioAltitudeChartView) bindings[10]
            , (im.xingzhe.util.ui.tableview.TableView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        // The root is cast to CoordinatorLayout, so a different root type in the layout throws
        // here.
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 rather than 0x1; any nonzero value makes hasPendingBindings return
                // true.
                mDirtyFlags = 0x2L;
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
        // Only id 88 is accepted. The cast throws ClassCastException for a value that is not a
        // Boolean, while null passes through. Any other id returns false, which tells the caller
        // the variable was not taken.
        if (88 == variableId) {
            setHasTableData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasTableData(@Nullable java.lang.Boolean HasTableData) {
        // Kept in the parent's field, where getHasTableData reads it.
        this.hasTableData = HasTableData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flag to 0, so hasPendingBindings returns false until invalidateAll runs
        // again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits are set at first, which marks the binding as pending from construction.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
