/*
 * Fills the search binding from a view tree. The table gives nine view ids slots 1 to 9,
 * mapBindings fills a ten-slot array with the root in slot 0, and the private constructor casts
 * each slot into the parent's arguments. There are no variables, so the dirty flag is the only
 * state, and executeBindings just clears it.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class ActivityXlinkQuickNavSearchBindingImpl extends ActivityXlinkQuickNavSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots must stay unique and below the size 10 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_search, 1);
        sViewsWithIds.put(R.id.img_delete_key_word, 2);
        sViewsWithIds.put(R.id.txt_search, 3);
        sViewsWithIds.put(R.id.ll_history, 4);
        sViewsWithIds.put(R.id.img_delete_history, 5);
        sViewsWithIds.put(R.id.rv_search_history, 6);
        sViewsWithIds.put(R.id.search_result_content, 7);
        sViewsWithIds.put(R.id.rv_search_location, 8);
        sViewsWithIds.put(R.id.ll_no_data, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityXlinkQuickNavSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityXlinkQuickNavSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, deleteHistoryImage, the second argument, reads bindings[5] because
        // R.id.img_delete_history maps to 5.
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (ImageView) bindings[5]
            , (View) bindings[2]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[9]
            , (RecyclerView) bindings[6]
            , (RecyclerView) bindings[8]
            , (FrameLayout) bindings[7]
            , (TextView) bindings[3]
            );
        // The root LinearLayout has no public field in the parent, so it is kept here and its tag
        // is cleared after the casts.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root so DataBindingUtil.getBinding can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit suffices with no variables; the lock pairs with hasPendingBindings
                // and executeBindings.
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
        // Accepts any id and stores nothing, since the layout declares no variables.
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

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
