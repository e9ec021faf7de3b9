/*
 * Concrete binding for item_sprint_navigation_list that only locates its views: it finds ten
 * children by resource id and the root by tag, then hands them to the parent constructor. With no
 * variables and no observed fields, setVariable, onFieldChange and executeBindings do no view
 * work. The dirty bit only tracks whether the first pass has run.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ItemSprintNavigationListBindingImpl extends ItemSprintNavigationListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to the array slot mapBindings fills for that view, and slot 0 stays free
        // for the tagged root. These slot numbers must agree with the casts in the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dorrorix_sport, 1);
        sViewsWithIds.put(R.id.dorrorix_title, 2);
        sViewsWithIds.put(R.id.dorrorix_number, 3);
        sViewsWithIds.put(R.id.route_distance, 4);
        sViewsWithIds.put(R.id.dorrorix_info_elevation_gain, 5);
        sViewsWithIds.put(R.id.dorrorix_info_slop, 6);
        sViewsWithIds.put(R.id.dorrorix_info_altitude_d, 7);
        sViewsWithIds.put(R.id.mapLayout, 8);
        sViewsWithIds.put(R.id.mapView, 9);
        sViewsWithIds.put(R.id.dorrorix_3d, 10);
    }

    public ItemSprintNavigationListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemSprintNavigationListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order. For example, slot 10
        // (dorrorix_3d) is passed second and becomes dorrorix3dView.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        // Only the root carried a binding tag; the children found by id had none to clear.
        this.cardDorrorixDetail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Returns true for every id and stores nothing, since this binding declares no variables.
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
            // Clearing the bits is the whole pass; after the first run, hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
