/*
 * Concrete binding for activity_new_more. mapBindings walks the inflated tree once, placing the
 * root in slot 0 and each view whose id is registered in sViewsWithIds in its numbered slot, and
 * the private constructor casts those slots into the parent's fields. No variables or expressions
 * are declared, so setVariable, onFieldChange and executeBindings do no view work. The dirty flag
 * only tracks whether a rebind was requested since the last executeBindings.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityNewMoreBindingImpl extends ActivityNewMoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 28 follow the order listed. Adding a view id means a new slot here, a larger
        // count in mapBindings and a new constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_container, 1);
        sViewsWithIds.put(R.id.syncQQhealth, 2);
        sViewsWithIds.put(R.id.useHttps, 3);
        sViewsWithIds.put(R.id.sw_personalized_push, 4);
        sViewsWithIds.put(R.id.track_visibility_row, 5);
        sViewsWithIds.put(R.id.track_visibility, 6);
        sViewsWithIds.put(R.id.ll_ancs_notification_setting_container, 7);
        sViewsWithIds.put(R.id.ll_ancs_notification_setting, 8);
        sViewsWithIds.put(R.id.autoFront, 9);
        sViewsWithIds.put(R.id.sync_service_foreground, 10);
        sViewsWithIds.put(R.id.sosMsg, 11);
        sViewsWithIds.put(R.id.ll_person_info_list, 12);
        sViewsWithIds.put(R.id.ll_third_pserson_info, 13);
        sViewsWithIds.put(R.id.txt_clear_storage, 14);
        sViewsWithIds.put(R.id.tv_user_agreement, 15);
        sViewsWithIds.put(R.id.tv_privacy_agreement, 16);
        sViewsWithIds.put(R.id.taobaoView, 17);
        sViewsWithIds.put(R.id.shareView, 18);
        sViewsWithIds.put(R.id.feedback_us, 19);
        sViewsWithIds.put(R.id.crashHandlerView, 20);
        sViewsWithIds.put(R.id.ll_log_management, 21);
        sViewsWithIds.put(R.id.versionContainer, 22);
        sViewsWithIds.put(R.id.versionText, 23);
        sViewsWithIds.put(R.id.versionFlag, 24);
        sViewsWithIds.put(R.id.versionView, 25);
        sViewsWithIds.put(R.id.ll_map_config, 26);
        sViewsWithIds.put(R.id.helpView, 27);
        sViewsWithIds.put(R.id.ll_fit_manager, 28);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityNewMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots: the 28 registered ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityNewMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in the parent's alphabetical parameter order, so each one picks its slot
        // through the id table. For example, autoFront comes first but reads bindings[9] because
        // R.id.autoFront was put at 9, and versionView comes last and reads bindings[25].
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            );
        // The root LinearLayout in slot 0 is kept privately. llContainer is also a LinearLayout,
        // but it sits in slot 1 and is a different view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets a bind call on this root view find this instance.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so hasPendingBindings is true until that
        // pass runs.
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
        // No variable ids exist for this layout. The method reports true for any id and stores
        // nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can make the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x1 before the
     * constructor returns.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
