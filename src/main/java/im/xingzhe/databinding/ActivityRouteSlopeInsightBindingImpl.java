/*
 * Concrete binding that collects the root and twenty id'd views into a 21-slot array and hands
 * them to the superclass constructor in that constructor's parameter order. It handles no
 * variables and observes no fields. Its dirty-flag cycle therefore only tracks whether the first
 * rebind has run: the constructor calls invalidateAll, which sets a flag and schedules
 * executeBindings, and executeBindings clears the flag.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityRouteSlopeInsightBindingImpl extends ActivityRouteSlopeInsightBinding  {

    /**
     * Null because there are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.map_container, 1);
        sViewsWithIds.put(R.id.close_map, 2);
        sViewsWithIds.put(R.id.map_tools, 3);
        sViewsWithIds.put(R.id.map_layers, 4);
        sViewsWithIds.put(R.id.map_overview, 5);
        sViewsWithIds.put(R.id.analysis_panel, 6);
        sViewsWithIds.put(R.id.panel_handle, 7);
        sViewsWithIds.put(R.id.panel_title, 8);
        sViewsWithIds.put(R.id.altitude_help, 9);
        sViewsWithIds.put(R.id.insight_switch, 10);
        sViewsWithIds.put(R.id.summary_header, 11);
        sViewsWithIds.put(R.id.climb_summary, 12);
        sViewsWithIds.put(R.id.descent_summary, 13);
        sViewsWithIds.put(R.id.uphill_filter, 14);
        sViewsWithIds.put(R.id.downhill_filter, 15);
        sViewsWithIds.put(R.id.show_all, 16);
        sViewsWithIds.put(R.id.slope_profile, 17);
        sViewsWithIds.put(R.id.analysis_status, 18);
        sViewsWithIds.put(R.id.table_header, 19);
        sViewsWithIds.put(R.id.table_scroll, 20);
    }

    public ActivityRouteSlopeInsightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 21, which is the root plus the twenty ids registered in sViewsWithIds;
        // mapBindings walks the view tree under root and fills each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityRouteSlopeInsightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots in the superclass parameter order, not in slot order (slot 9 comes
        // first, then 6), so a cast must match the id put in sViewsWithIds; 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView) bindings[12]
            , (android.widget.FrameLayout) bindings[2]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeProfileView) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tag that was used to recognise the root while mapping, then setRootTag stores
        // this binding on the root so the binding can be found from the view later.
        this.insightRoot.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so hasPendingBindings returns true until that rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class takes this lock.
        synchronized(this) {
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
        // Handles no variable ids: nothing is stored, and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The field count is 0, so nothing is observed and no change here ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a rebind only clears the flags, which ends the
        // pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
