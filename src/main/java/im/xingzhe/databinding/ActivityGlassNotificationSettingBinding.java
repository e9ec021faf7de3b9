/*
 * Declares the views and five nullable Boolean display flags for the glass notification settings
 * screen, plus static factories that inflate the activity_glass_notification_setting layout or
 * bind an inflated one. Each flag has a concrete getter that returns the stored field and an
 * abstract setter. The implementing setter stores the value, marks its dirty bit and schedules a
 * rebind, so writes should go through the setters rather than the protected fields. The
 * constructor only stores the views it is handed; finding them in the layout is left to the
 * caller.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class ActivityGlassNotificationSettingBinding extends ViewDataBinding {

    @NonNull
    public final NoItemClickLinearLayout llDisplayMessageNotification;
    @NonNull
    public final NoItemClickLinearLayout llDisplayNotification;
    @NonNull
    public final NoItemClickLinearLayout llDisplayQqNotification;
    @NonNull
    public final NoItemClickLinearLayout llDisplayTelephoneNotification;
    @NonNull
    public final NoItemClickLinearLayout llDisplayWxNotification;
    @NonNull
    public final LinearLayout main;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial stDisplayQqNotificationInfo;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial stDisplayWechatNotificationInfo;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swDisplayMessageNotification;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swDisplayNotification;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swDisplayTelephoneNotification;
    /**
     * Each of these five flags stays null until its setter runs, and its getter returns that null
     * unchanged.
     */
    @Bindable
    protected Boolean mIsDisplayWechat;
    @Bindable
    protected Boolean mIsDisplayMessage;
    @Bindable
    protected Boolean mIsDisplayQQ;
    @Bindable
    protected Boolean mIsDisplayTelephone;
    @Bindable
    protected Boolean mIsDisplayNotification;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged. The view arguments land in final fields
     * and are never looked up again, so each must already be the right view from the inflated
     * layout, in the matching parameter position.
     */
    protected ActivityGlassNotificationSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, NoItemClickLinearLayout llDisplayMessageNotification, NoItemClickLinearLayout llDisplayNotification, NoItemClickLinearLayout llDisplayQqNotification, NoItemClickLinearLayout llDisplayTelephoneNotification, NoItemClickLinearLayout llDisplayWxNotification, LinearLayout main, com.google.android.material.switchmaterial.SwitchMaterial stDisplayQqNotificationInfo, com.google.android.material.switchmaterial.SwitchMaterial stDisplayWechatNotificationInfo, com.google.android.material.switchmaterial.SwitchMaterial swDisplayMessageNotification, com.google.android.material.switchmaterial.SwitchMaterial swDisplayNotification, com.google.android.material.switchmaterial.SwitchMaterial swDisplayTelephoneNotification) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llDisplayMessageNotification = llDisplayMessageNotification;
        this.llDisplayNotification = llDisplayNotification;
        this.llDisplayQqNotification = llDisplayQqNotification;
        this.llDisplayTelephoneNotification = llDisplayTelephoneNotification;
        this.llDisplayWxNotification = llDisplayWxNotification;
        this.main = main;
        this.stDisplayQqNotificationInfo = stDisplayQqNotificationInfo;
        this.stDisplayWechatNotificationInfo = stDisplayWechatNotificationInfo;
        this.swDisplayMessageNotification = swDisplayMessageNotification;
        this.swDisplayNotification = swDisplayNotification;
        this.swDisplayTelephoneNotification = swDisplayTelephoneNotification;
    }

    /**
     * The implementation stores the value, marks its dirty bit and requests a rebind. The switches
     * change in the next binding pass, not during this call.
     */
    public abstract void setIsDisplayWechat(@Nullable Boolean isDisplayWechat);

    /**
     * Returns the last value given to the setter, which may be null; a null is read as false when
     * the switches are bound.
     */
    @Nullable
    public Boolean getIsDisplayWechat() {
        return mIsDisplayWechat;
    }

    public abstract void setIsDisplayMessage(@Nullable Boolean isDisplayMessage);

    @Nullable
    public Boolean getIsDisplayMessage() {
        return mIsDisplayMessage;
    }

    public abstract void setIsDisplayQQ(@Nullable Boolean isDisplayQQ);

    @Nullable
    public Boolean getIsDisplayQQ() {
        return mIsDisplayQQ;
    }

    public abstract void setIsDisplayTelephone(@Nullable Boolean isDisplayTelephone);

    @Nullable
    public Boolean getIsDisplayTelephone() {
        return mIsDisplayTelephone;
    }

    public abstract void setIsDisplayNotification(@Nullable Boolean isDisplayNotification);

    @Nullable
    public Boolean getIsDisplayNotification() {
        return mIsDisplayNotification;
    }

    /**
     * Uses the default binding component. With attachToRoot true the inflated view is added to
     * root; otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ActivityGlassNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout resource passed is fixed, so the binding that inflateInternal returns is cast
     * straight to this type.
     */
    @Deprecated
    @NonNull
    public static ActivityGlassNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityGlassNotificationSettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_glass_notification_setting, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy itself.
     */
    @NonNull
    public static ActivityGlassNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityGlassNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityGlassNotificationSettingBinding)ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_glass_notification_setting, null, false, bindingComponent);
    }
    /**
     * Binds a view that is already inflated; it should be the root of
     * activity_glass_notification_setting for the returned binding to match its views.
     */
    public static ActivityGlassNotificationSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGlassNotificationSettingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityGlassNotificationSettingBinding)bind(bindingComponent, view, im.xingzhe.R.layout.activity_glass_notification_setting);
    }
}
