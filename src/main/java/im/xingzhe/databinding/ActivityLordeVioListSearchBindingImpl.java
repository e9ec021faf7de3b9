/*
 * Maps the search screen's view tree onto the fields of ActivityLordeVioListSearchBinding.
 * Thirteen ids get slot numbers, one mapBindings pass fills a 14-entry array, and the private
 * constructor casts each slot in the parent's parameter order. The root is a FrameLayout held in
 * slot 0. With no variables or observed fields, the rebinding methods only set, report and clear a
 * dirty flag.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityLordeVioListSearchBindingImpl extends ActivityLordeVioListSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots start at 1 because mapBindings puts the root at 0.
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.et_search, 2);
        sViewsWithIds.put(R.id.img_delete_key_word, 3);
        sViewsWithIds.put(R.id.txt_search, 4);
        sViewsWithIds.put(R.id.search_error, 5);
        sViewsWithIds.put(R.id.ll_history, 6);
        sViewsWithIds.put(R.id.img_delete_history, 7);
        sViewsWithIds.put(R.id.rv_search_history, 8);
        sViewsWithIds.put(R.id.ll_data_content, 9);
        sViewsWithIds.put(R.id.rv_lordevio_search, 10);
        sViewsWithIds.put(R.id.ll_no_data, 11);
        sViewsWithIds.put(R.id.progress, 12);
        sViewsWithIds.put(R.id.image_done, 13);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ActivityLordeVioListSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 = the 13 views with ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityLordeVioListSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: etSearch comes first yet is slot 2.
        // imgDeleteKeyWord is cast to View, so any view type at R.id.img_delete_key_word is
        // accepted.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The root view is cast to FrameLayout, so a different root type in the layout throws
        // here.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks one pending pass under this object's monitor, then asks for the pass to be
                // scheduled.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to evaluate, so only the flag is reset, which makes hasPendingBindings
        // return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits are set at first, so the binding is pending until it first runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
