/*
 * Declares the view handles and two nullable Boolean state properties for the ANCS notification
 * setting layout, plus static factories that inflate or bind it. The factories pass
 * R.layout.activity_xlink_ancs_notification_setting to the data binding helpers, which construct
 * the concrete subclass. Getters read the protected fields directly. The setters are abstract so
 * the subclass can mark its dirty bits and request a rebind whenever a value changes.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;

/**
 * Generated {@link ViewDataBinding} for
 * {@code activity_xlink_ancs_notification_setting.xml}.
 */
public abstract class ActivityXlinkAncsNotificationSettingBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnOpenNotificationSettings;

    @NonNull
    public final TextView btnSendAncsSampleNotification;

    @NonNull
    public final LinearLayout rowNotificationAccess;

    /**
     * The switch is also a bound target: the subclass sets its checked state from
     * isNotificationAuthorized.
     */
    @NonNull
    public final SwitchMaterial swNotificationAccess;

    @NonNull
    public final TextView tvPrivacyTitle;

    /**
     * Null means not yet set. The subclass unboxes null as false, so the page then shows the
     * unauthorized state and an unchecked switch.
     */
    @Bindable
    protected Boolean isNotificationAuthorized;

    /**
     * The subclass reads this only when isNotificationAuthorized is true. Null also reads as false
     * there.
     */
    @Bindable
    protected Boolean isNotificationListenerReady;

    /**
     * Takes only the views exposed as public fields. The status text view is held privately by the
     * subclass.
     */
    protected ActivityXlinkAncsNotificationSettingBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView btnOpenNotificationSettings,
            TextView btnSendAncsSampleNotification, LinearLayout rowNotificationAccess,
            SwitchMaterial swNotificationAccess, TextView tvPrivacyTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOpenNotificationSettings = btnOpenNotificationSettings;
        this.btnSendAncsSampleNotification = btnSendAncsSampleNotification;
        this.rowNotificationAccess = rowNotificationAccess;
        this.swNotificationAccess = swNotificationAccess;
        this.tvPrivacyTitle = tvPrivacyTitle;
    }

    @NonNull
    public static ActivityXlinkAncsNotificationSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityXlinkAncsNotificationSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same inflation as the four-argument overload, but the result is left detached and has no
        // parent layout parameters.
        return ActivityXlinkAncsNotificationSettingBinding.inflateInternal(inflater,
                R.layout.activity_xlink_ancs_notification_setting, null, false, component);
    }

    @NonNull
    public static ActivityXlinkAncsNotificationSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityXlinkAncsNotificationSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return (ActivityXlinkAncsNotificationSettingBinding) ViewDataBinding.inflateInternal(
                inflater, R.layout.activity_xlink_ancs_notification_setting, root, attachToRoot,
                component);
    }

    public static ActivityXlinkAncsNotificationSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityXlinkAncsNotificationSettingBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Calls the inherited ViewDataBinding.bind helper, which resolves the concrete binding
        // registered for this layout id.
        return (ActivityXlinkAncsNotificationSettingBinding) bind(component, view,
                R.layout.activity_xlink_ancs_notification_setting);
    }

    /**
     * Returns the value exactly as last set, which may be null.
     */
    @Nullable
    public Boolean getIsNotificationAuthorized() {
        return isNotificationAuthorized;
    }

    /**
     * Implementations store the value and schedule a rebind so that the status text and switch
     * follow it.
     */
    public abstract void setIsNotificationAuthorized(@Nullable Boolean IsNotificationAuthorized);

    @Nullable
    public Boolean getIsNotificationListenerReady() {
        return isNotificationListenerReady;
    }

    public abstract void setIsNotificationListenerReady(
            @Nullable Boolean IsNotificationListenerReady);
}
