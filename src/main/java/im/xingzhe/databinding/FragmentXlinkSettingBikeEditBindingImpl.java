/*
 * Concrete binding for the bike edit layout. A single walk of the view tree finds the twelve views
 * that have mapped ids plus the root LinearLayout, and the constructor hands the twelve to the
 * parent. It keeps a dirty flag for the rebind cycle: invalidateAll sets the flag and calls
 * requestRebind, hasPendingBindings reports the flag, and executeBindings clears it. No variables
 * or observable fields are bound, so a rebind does nothing beyond clearing the flag.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkSettingBikeEditBindingImpl extends FragmentXlinkSettingBikeEditBinding {

    /**
     * There are no included layouts, so null is what mapBindings receives.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // these ids take slots 1 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rowUsing, 1);
        sViewsWithIds.put(R.id.tvUsingLabel, 2);
        sViewsWithIds.put(R.id.switchUsing, 3);
        sViewsWithIds.put(R.id.rowName, 4);
        sViewsWithIds.put(R.id.tvNameValue, 5);
        sViewsWithIds.put(R.id.rowWheel, 6);
        sViewsWithIds.put(R.id.tvWheelValue, 7);
        sViewsWithIds.put(R.id.rowBikeType, 8);
        sViewsWithIds.put(R.id.tvBikeTypeValue, 9);
        sViewsWithIds.put(R.id.rowWeight, 10);
        sViewsWithIds.put(R.id.tvWeightValue, 11);
        sViewsWithIds.put(R.id.btnDelete, 12);
    }
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentXlinkSettingBikeEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots are the root plus the 12 mapped ids. mapBindings walks the tree and stores each
        // view that has a mapped id at that id's slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentXlinkSettingBikeEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked by index, not by position in the list. For example, btnDelete is mapped
        // to slot 12, so bindings[12] becomes the first view argument to match the parent's
        // alphabetical parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            );
        // The root has no entry in sViewsWithIds and always lands in slot 0.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the plain view tag from the root once mapping has finished with it.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view returns this same
        // instance.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which clears the flag again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag access is under the instance lock because requestRebind can lead to executeBindings
        // running on a thread other than the caller's.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction, and after each invalidateAll, until executeBindings
            // has reset the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is not stored, and every variable id is reported as handled.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since the local field count of 0 means no observable
        // field is registered.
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
