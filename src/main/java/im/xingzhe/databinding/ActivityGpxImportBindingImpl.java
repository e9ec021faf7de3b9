/*
 * Fills ActivityGpxImportBinding's view fields from an inflated activity_gpx_import layout:
 * sixteen views are found by id, and the root LinearLayout by its binding tag. With no variables,
 * the binding pass has nothing to write and only clears the dirty flag. The views therefore keep
 * whatever the layout or the calling code gives them.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityGpxImportBindingImpl extends ActivityGpxImportBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These are slots 1 to 16 in the mapBindings array. Each number must equal the index the
        // private constructor casts; for example, R.id.btn_save at 16 becomes btnSave.
        sViewsWithIds.put(R.id.map_container_preview, 1);
        sViewsWithIds.put(R.id.ll_preView, 2);
        sViewsWithIds.put(R.id.item_distance, 3);
        sViewsWithIds.put(R.id.item_distance_unit, 4);
        sViewsWithIds.put(R.id.item_elevation_gain, 5);
        sViewsWithIds.put(R.id.item_elevation_gain_unit, 6);
        sViewsWithIds.put(R.id.item_avg_grade, 7);
        sViewsWithIds.put(R.id.item_avg_grade_unit, 8);
        sViewsWithIds.put(R.id.ll_type, 9);
        sViewsWithIds.put(R.id.img_type, 10);
        sViewsWithIds.put(R.id.tv_type, 11);
        sViewsWithIds.put(R.id.et_title, 12);
        sViewsWithIds.put(R.id.et_desc, 13);
        sViewsWithIds.put(R.id.iv_lock, 14);
        sViewsWithIds.put(R.id.publicSwitcher, 15);
        sViewsWithIds.put(R.id.btn_save, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGpxImportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 slots cover indices 0 to 16, with slot 0 being the root that carries a binding
        // tag instead of an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityGpxImportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[15]
            , (android.widget.TextView) bindings[11]
            );
        // The root is kept in a private field and only its lookup tag is cleared; no data is ever
        // bound to it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag. Any nonzero value makes hasPendingBindings report true
                // until executeBindings clears it.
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
        // This layout defines no variable ids, so the value is ignored and true is returned for
        // any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, since no view here takes bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
