/*
 * Turns five Boolean settings into the checked state of five switches and the state of five
 * AlphaLinearLayout wrappers on the glass notification screen. Each setter stores its value, ORs
 * in its own dirty bit (0x1 to 0x10) and requests a rebind. executeBindings later takes and clears
 * the flags, unboxes only the values whose bits are set, and updates only the views those bits
 * affect. The notification flag acts as a master: a per-app switch is shown checked only when both
 * its own flag and the master are true, and the wrappers follow the master alone. No field
 * observation is set up, so values reach the views only through the setters or invalidateAll.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.util.ui.AlphaLinearLayout;

public class ActivityGlassNotificationSettingBindingImpl extends ActivityGlassNotificationSettingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These rows are found by id. The numbers 11 to 15 are their slots in the mapBindings
        // array and must match the indices the private constructor reads.
        sViewsWithIds.put(R.id.ll_display_notification, 11);
        sViewsWithIds.put(R.id.ll_display_telephone_notification, 12);
        sViewsWithIds.put(R.id.ll_display_message_notification, 13);
        sViewsWithIds.put(R.id.ll_display_wx_notification, 14);
        sViewsWithIds.put(R.id.ll_display_qq_notification, 15);
    }
    // views
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView1;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView2;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView3;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView4;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView5;

    public ActivityGlassNotificationSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are sixteen slots, indices 0 to 15: the root at 0, the switches and wrappers found
        // by binding tag at 1 to 10, and the id-mapped rows at 11 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityGlassNotificationSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[13]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[11]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[15]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[12]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[6]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[10]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[4]
            );
        this.main.setTag(null);
        // The five wrappers sit at slots 2, 3, 5, 7 and 9, between the switches at 1, 4, 6, 8 and
        // 10, so the field numbers do not match the slot numbers.
        this.mboundView1 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView2 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[3];
        this.mboundView2.setTag(null);
        this.mboundView3 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[5];
        this.mboundView3.setTag(null);
        this.mboundView4 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[7];
        this.mboundView4.setTag(null);
        this.mboundView5 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[9];
        this.mboundView5.setTag(null);
        this.stDisplayQqNotificationInfo.setTag(null);
        this.stDisplayWechatNotificationInfo.setTag(null);
        this.swDisplayMessageNotification.setTag(null);
        this.swDisplayNotification.setTag(null);
        this.swDisplayTelephoneNotification.setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 0x20, which lies inside every mask executeBindings tests, so the
        // first pass updates every switch and wrapper.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces all bits with 0x20 alone. Each of the masks 0x31, 0x32, 0x34, 0x38
                // and 0x30 contains that bit, so the next pass rebinds everything from the current
                // field values.
                mDirtyFlags = 0x20L;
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
        // Ids 105 to 109 each route to one setter, and each setter passes the same id to
        // notifyPropertyChanged. An unmatched id leaves state untouched and returns false. A
        // non-Boolean value for a matched id throws ClassCastException at the cast.
        if (109 == variableId) {
            setIsDisplayWechat((java.lang.Boolean) variable);
        }
        else if (105 == variableId) {
            setIsDisplayMessage((java.lang.Boolean) variable);
        }
        else if (107 == variableId) {
            setIsDisplayQQ((java.lang.Boolean) variable);
        }
        else if (108 == variableId) {
            setIsDisplayTelephone((java.lang.Boolean) variable);
        }
        else if (106 == variableId) {
            setIsDisplayNotification((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsDisplayWechat(@Nullable Boolean IsDisplayWechat) {
        this.mIsDisplayWechat = IsDisplayWechat;
        synchronized(this) {
            // Bit 0x1 belongs to the WeChat flag only. The other setters use 0x2, 0x4, 0x8 and
            // 0x10 in the same way.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayMessage(@Nullable Boolean IsDisplayMessage) {
        this.mIsDisplayMessage = IsDisplayMessage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayQQ(@Nullable Boolean IsDisplayQQ) {
        this.mIsDisplayQQ = IsDisplayQQ;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayTelephone(@Nullable Boolean IsDisplayTelephone) {
        this.mIsDisplayTelephone = IsDisplayTelephone;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(108);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayNotification(@Nullable Boolean IsDisplayNotification) {
        this.mIsDisplayNotification = IsDisplayNotification;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals so each value is read once per pass. A setter that
        // runs later marks its bit again for the next pass.
        java.lang.Boolean isDisplayWechat = mIsDisplayWechat;
        java.lang.Boolean isDisplayMessage = mIsDisplayMessage;
        java.lang.Boolean isDisplayQQ = mIsDisplayQQ;
        java.lang.Boolean isDisplayTelephone = mIsDisplayTelephone;
        java.lang.Boolean isDisplayNotification = mIsDisplayNotification;
        // A value left false here because its bit is clear only feeds views that this pass does
        // not write, so that default never reaches the screen.
        boolean wechatEnabled = false;
        boolean messageEnabled = false;
        boolean qqEnabled = false;
        boolean telephoneEnabled = false;
        boolean notificationEnabled = false;

        // record which branch of each per-app conditional is taken
        long wechatDirty = dirtyFlags & 0x31L;
        // The mask 0x31 is the WeChat bit plus the master bit 0x10 and the full-invalidation bit
        // 0x20, because the WeChat switch depends on both flags. The message, QQ and telephone
        // masks 0x32, 0x34 and 0x38 follow the same pattern.
        if (wechatDirty != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag reads as off.
            wechatEnabled = ViewDataBinding.safeUnbox(isDisplayWechat);
            // This records which way the value went: 0x800 for true, 0x400 for false. Only the
            // true bits feed the later test that decides whether the master flag must be read.
            dirtyFlags |= wechatEnabled ? 0x800L : 0x400L;
        }
        long messageDirty = dirtyFlags & 0x32L;
        if (messageDirty != 0) {
            messageEnabled = ViewDataBinding.safeUnbox(isDisplayMessage);
            dirtyFlags |= messageEnabled ? 0x2000L : 0x1000L;
        }
        long qqDirty = dirtyFlags & 0x34L;
        if (qqDirty != 0) {
            qqEnabled = ViewDataBinding.safeUnbox(isDisplayQQ);
            dirtyFlags |= qqEnabled ? 0x200L : 0x100L;
        }
        long telephoneDirty = dirtyFlags & 0x38L;
        if (telephoneDirty != 0) {
            telephoneEnabled = ViewDataBinding.safeUnbox(isDisplayTelephone);
            dirtyFlags |= telephoneEnabled ? 0x80L : 0x40L;
        }
        // 0x30 is the master bit plus full invalidation. Only these bits drive the wrapper layouts
        // and the master switch itself.
        long notificationDirty = dirtyFlags & 0x30L;
        if (notificationDirty != 0) {
            notificationEnabled = ViewDataBinding.safeUnbox(isDisplayNotification);
        }
        // 0x2a80 collects the four true bits 0x80, 0x200, 0x800 and 0x2000. For example, if only
        // setIsDisplayWechat(true) was called, dirtyFlags is 0x1, so wechatDirty is 0x1 and 0x800
        // is added. This test then passes and the master is read, so the WeChat switch shows true
        // AND master. Had WeChat been set to false, 0x400 would be added instead; this read is
        // skipped, and the switch is set unchecked whatever the master holds.
        if ((dirtyFlags & 0x2a80L) != 0) {
            notificationEnabled = ViewDataBinding.safeUnbox(isDisplayNotification);
        }
        // a per-app switch shows checked only while the master switch is on too
        boolean telephoneChecked = telephoneEnabled && notificationEnabled;
        boolean qqChecked = qqEnabled && notificationEnabled;
        boolean wechatChecked = wechatEnabled && notificationEnabled;
        boolean messageChecked = messageEnabled && notificationEnabled;

        // This runs only when the master or full-invalidation bit is set, so changing a single
        // app's flag never touches the wrappers or the master switch.
        if (notificationDirty != 0) {
            AlphaLinearLayout.setMatrixEnable(this.mboundView1, notificationEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView2, notificationEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView3, notificationEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView4, notificationEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView5, notificationEnabled, false);
            CompoundButtonBindingAdapter.setChecked(this.swDisplayNotification, notificationEnabled);
        }
        // Each per-app switch is written only when its own mask matched. After setIsDisplayQQ
        // alone, for instance, only the QQ switch is touched.
        if (messageDirty != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swDisplayMessageNotification, messageChecked);
        }
        if (wechatDirty != 0) {
            CompoundButtonBindingAdapter.setChecked(this.stDisplayWechatNotificationInfo, wechatChecked);
        }
        if (qqDirty != 0) {
            CompoundButtonBindingAdapter.setChecked(this.stDisplayQqNotificationInfo, qqChecked);
        }
        if (telephoneDirty != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swDisplayTelephoneNotification, telephoneChecked);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isDisplayWechat
        flag 1 (0x2L): isDisplayMessage
        flag 2 (0x4L): isDisplayQQ
        flag 3 (0x8L): isDisplayTelephone
        flag 4 (0x10L): isDisplayNotification
        flag 5 (0x20L): null
        flag 6 (0x40L): isDisplayTelephone false
        flag 7 (0x80L): isDisplayTelephone true
        flag 8 (0x100L): isDisplayQQ false
        flag 9 (0x200L): isDisplayQQ true
        flag 10 (0x400L): isDisplayWechat false
        flag 11 (0x800L): isDisplayWechat true
        flag 12 (0x1000L): isDisplayMessage false
        flag 13 (0x2000L): isDisplayMessage true
    flag mapping end*/
}
