/*
 * Locates the 21 views of the firmware update layout and hands them to
 * ActivityXossFirmwareUpdateBinding. mapBindings fills a 21-slot array: slot 0 is the root
 * LinearLayout and slots 1 to 20 are the views listed in sViewsWithIds. The private constructor
 * casts each slot into the parent's parameter order. With no variables, invalidateAll,
 * hasPendingBindings and executeBindings only set, read and clear a single dirty bit.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityXossFirmwareUpdateBindingImpl extends ActivityXossFirmwareUpdateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the order of the ids here, not the order of the parent's constructor
        // parameters. The constructor call below reorders them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_updating, 1);
        sViewsWithIds.put(R.id.donut_progress, 2);
        sViewsWithIds.put(R.id.txt_updating_desc, 3);
        sViewsWithIds.put(R.id.ll_before_update, 4);
        sViewsWithIds.put(R.id.txt_device_name, 5);
        sViewsWithIds.put(R.id.ll_g_param1, 6);
        sViewsWithIds.put(R.id.txt_model, 7);
        sViewsWithIds.put(R.id.txt_sn, 8);
        sViewsWithIds.put(R.id.ll_g_param2, 9);
        sViewsWithIds.put(R.id.txt_hardware_version, 10);
        sViewsWithIds.put(R.id.txt_firmware_version, 11);
        sViewsWithIds.put(R.id.ll_update_info, 12);
        sViewsWithIds.put(R.id.txt_new_firm_title, 13);
        sViewsWithIds.put(R.id.txt_version_desc, 14);
        sViewsWithIds.put(R.id.btn_update, 15);
        sViewsWithIds.put(R.id.ll_no_update, 16);
        sViewsWithIds.put(R.id.ll_check_again, 17);
        sViewsWithIds.put(R.id.btn_check_version, 18);
        sViewsWithIds.put(R.id.ll_update_success, 19);
        sViewsWithIds.put(R.id.btn_finish_update, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Initialized to -1L so every bit reads as dirty until the constructor's invalidateAll narrows
     * it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityXossFirmwareUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root plus the 20 id slots. An id given slot 21 would need this size raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityXossFirmwareUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type. For example, bindings[18] is the btn_check_version
        // view and becomes checkVersionButton, while bindings[1] (ll_updating) becomes
        // updatingLayout near the end of the list.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[15]
            , (com.github.lzyzsd.circleprogress.DonutProgress) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses. Setting it makes hasPendingBindings
                // true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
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
        synchronized(this) {
            // There is nothing to push into the views, so a rebind only clears the flag.
            mDirtyFlags = 0;
        }
    }
}
