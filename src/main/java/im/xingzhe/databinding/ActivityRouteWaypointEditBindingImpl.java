/*
 * Concrete binding that collects the root and eleven id'd views into a 12-slot array with
 * mapBindings and passes the views to the superclass in its parameter order. It keeps the root
 * LinearLayout in its own private field. It handles no variables and observes no fields, so its
 * dirty-flag cycle only covers the first rebind, which the constructor schedules through
 * invalidateAll.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityRouteWaypointEditBindingImpl extends ActivityRouteWaypointEditBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 11 go to the id'd views, and slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_start, 1);
        sViewsWithIds.put(R.id.img_start_point, 2);
        sViewsWithIds.put(R.id.txt_start_point, 3);
        sViewsWithIds.put(R.id.ll_visible, 4);
        sViewsWithIds.put(R.id.visibleSwitcher, 5);
        sViewsWithIds.put(R.id.ll_distance, 6);
        sViewsWithIds.put(R.id.wayPointIndicator, 7);
        sViewsWithIds.put(R.id.tv_distance, 8);
        sViewsWithIds.put(R.id.et_name, 9);
        sViewsWithIds.put(R.id.et_desc, 10);
        sViewsWithIds.put(R.id.tv_delete_waypoint, 11);
    }
    /**
     * The root view from slot 0, kept here because the superclass declares no field for it.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityRouteWaypointEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 12 is the root plus the eleven ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityRouteWaypointEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow the parameter order (etDesc is slot 10 and etName is slot 9),
        // so each cast must match the id that sViewsWithIds assigns to that slot.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (im.xingzhe.view.WayPointIndicator) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that was used during mapping; setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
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
        // Nothing is stored, and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, because there are no expressions to evaluate.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
