/*
 * Concrete binding for the sensor header layout that only locates its views. mapBindings fills
 * three slots: slot 0 is the tagged root LinearLayout, and slots 1 and 2 are the header text and
 * progress bar found by id. The constructor clears the root's tag, registers the binding on the
 * root and calls invalidateAll. executeBindings then only zeroes the single invalidate flag, since
 * there are no variables.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutSensorHeaderHolderBindingImpl extends LayoutSensorHeaderHolderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the header text and slot 2 is the progress bar, both found by id; slot 0 comes
        // from the root's tag.
        sViewsWithIds.put(R.id.tv_header_text, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Only bit 0x1, the invalidate bit, is used; -1 keeps it set until the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LayoutSensorHeaderHolderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the tagged root plus the two views listed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutSensorHeaderHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The progress bar is passed before the header text to match the abstract constructor,
        // even though its slot number is higher.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag used to find the root, so no stale lookup data stays on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding as needing a pass, so hasPendingBindings returns true until
                // executeBindings runs.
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
        // Returns true for any id even though no variable is stored; nothing changes in the views.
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
            // The pass has no expressions to evaluate, so clearing the flags is its only effect.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
