/*
 * Binds a privacy-update tips bottom-sheet layout. The public constructor has the library walk the
 * view tree into a five-slot array. The private constructor passes two buttons and two text views
 * to the parent and keeps the root. The layout has no variables or observed fields, so rebinding
 * only sets and clears one dirty bit.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentBottomSheetPrivacyUpdateTipsBindingImpl extends FragmentBottomSheetPrivacyUpdateTipsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so these four ids take slots 1 to 4, which matches the array size 5
        // used below.
        sViewsWithIds.put(R.id.txt_title, 1);
        sViewsWithIds.put(R.id.txt_desc, 2);
        sViewsWithIds.put(R.id.btn_disagree, 3);
        sViewsWithIds.put(R.id.btn_agree, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public FragmentBottomSheetPrivacyUpdateTipsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentBottomSheetPrivacyUpdateTipsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the parent's parameter order, not slot order: agree from slot 4, disagree
        // from 3, description from 2 and title from 1.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flags start at -1L (all bits set) and narrow here to bit 1, so hasPendingBindings
        // stays true until the first executeBindings clears it.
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
        // Nothing is stored, and the result is true for any id.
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
            mDirtyFlags = 0;
        }
    }
}
