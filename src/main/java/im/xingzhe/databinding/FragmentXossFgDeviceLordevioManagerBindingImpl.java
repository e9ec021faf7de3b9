/*
 * Concrete binding for the same layout. In one pass, mapBindings collects six views into an array;
 * five are handed to the parent constructor and the root CoordinatorLayout is kept here. The
 * layout binds no variables or expressions, so the dirty-flag cycle only records that a rebind is
 * pending. invalidateAll sets bit 0x1 and requests a rebind, executeBindings clears the flags, and
 * hasPendingBindings reports whether they are nonzero.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class FragmentXossFgDeviceLordevioManagerBindingImpl extends FragmentXossFgDeviceLordevioManagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array; slots 1 to 5 are used here and slot 0
     * holds the root, giving 6 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();   static {
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.ll_bottom_pannel, 2);
        sViewsWithIds.put(R.id.radio_group, 3);
        sViewsWithIds.put(R.id.radio_all, 4);
        sViewsWithIds.put(R.id.tv_delete, 5);
    }
    @NonNull
    private final CoordinatorLayout coordinatorLayout;

    public FragmentXossFgDeviceLordevioManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 6 must equal the highest slot plus one, or reading bindings[5] would
        // fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentXossFgDeviceLordevioManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields. The casts reorder slots into the parameter order; for
        // example, slot 2 (ll_bottom_pannel) becomes the first view argument and slot 1 the
        // fourth.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (RadioButton) bindings[4]
            , (RadioGroup) bindings[3]
            , (RecyclerView) bindings[1]
            , (TextView) bindings[5]
            );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // The dirtyFlags field initializer has already run at this point, so this call replaces
        // its all-ones value with 0x1 and requests one rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
    /**
     * With nothing to bind, a pass only clears the flags, under the same lock that invalidateAll
     * uses to set them.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
