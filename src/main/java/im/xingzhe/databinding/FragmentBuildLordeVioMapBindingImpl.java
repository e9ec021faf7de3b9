/*
 * Concrete binding for the map layout. It finds three views by id, keeps the RelativeLayout root,
 * and has no variables or expressions, so executeBindings only clears the dirty flags.
 * invalidateAll, hasPendingBindings and the flag field follow the same pattern as the other
 * bindings here, with bit 0x1 standing for a full rebind.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class FragmentBuildLordeVioMapBindingImpl extends FragmentBuildLordeVioMapBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The three ids fill slots 1 to 3 of a four-slot array, and slot 0 holds the root.
        sViewsWithIds.put(R.id.map_container, 1);
        sViewsWithIds.put(R.id.view_center, 2);
        sViewsWithIds.put(R.id.map_center_indicator, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentBuildLordeVioMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at index 0 plus the three views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentBuildLordeVioMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (im.xingzhe.view.WayPointIndicator) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[2]
            );
        // The root view is cast to RelativeLayout, and its tag is cleared once it is held in a
        // field.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only flag is 0x1, so a full invalidation marks the binding pending without
                // anything specific to redo.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Goes false only after executeBindings has cleared the flags.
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
        // No observed fields exist, so no field change ever triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass because no view values depend on variables.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
