/*
 * Declares the typed holder for the device settings screen. It holds the cadence, heartrate and
 * power sections, the rows and value labels for cadence wheel, FTP and HRLT, the SNS and
 * speed-alert setting rows, and a connected-status label. The static factories inflate
 * R.layout.activity_device_settings or bind an existing view of it, and cast the result to this
 * type. The concrete subclass supplies the views through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Every view field is public and final, so reading a field returns the same view for the whole
 * life of the binding.
 */
public abstract class ActivityDeviceSettingsBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout cadenceSectionLayout;
    @NonNull
    public final LinearLayout cadenceWheelLayout;
    @NonNull
    public final TextView cadenceWheelView;
    @NonNull
    public final LinearLayout heartrateSectionLayout;
    @NonNull
    public final LinearLayout powerFTPLayout;
    @NonNull
    public final TextView powerFTPView;
    @NonNull
    public final LinearLayout powerHRLTLayout;
    @NonNull
    public final TextView powerHRLTView;
    @NonNull
    public final LinearLayout powerSectionLayout;
    @NonNull
    public final LinearLayout rlSnsSetting;
    @NonNull
    public final LinearLayout rlSpeedAlertSetting;
    @NonNull
    public final TextView tvStatusConnected;
    /**
     * Twelve views arrive in field order and are stored unchanged; _localFieldCount goes up to the
     * base class, which uses it to size its observer tracking.
     */
    protected ActivityDeviceSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout cadenceSectionLayout, LinearLayout cadenceWheelLayout, TextView cadenceWheelView
        , LinearLayout heartrateSectionLayout, LinearLayout powerFTPLayout, TextView powerFTPView
        , LinearLayout powerHRLTLayout, TextView powerHRLTView, LinearLayout powerSectionLayout
        , LinearLayout rlSnsSetting, LinearLayout rlSpeedAlertSetting, TextView tvStatusConnected) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cadenceSectionLayout = cadenceSectionLayout;
        this.cadenceWheelLayout = cadenceWheelLayout;
        this.cadenceWheelView = cadenceWheelView;
        this.heartrateSectionLayout = heartrateSectionLayout;
        this.powerFTPLayout = powerFTPLayout;
        this.powerFTPView = powerFTPView;
        this.powerHRLTLayout = powerHRLTLayout;
        this.powerHRLTView = powerHRLTView;
        this.powerSectionLayout = powerSectionLayout;
        this.rlSnsSetting = rlSnsSetting;
        this.rlSpeedAlertSetting = rlSpeedAlertSetting;
        this.tvStatusConnected = tvStatusConnected;
    }
    @NonNull
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the default component, and that overload
        // performs the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller has to attach the root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root may be null; when attachToRoot is true, the inflated view is added to root.
        return (ActivityDeviceSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityDeviceSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_settings, null, false, bindingComponent);
    }
    public static ActivityDeviceSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDeviceSettingsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Reuses a view already inflated from activity_device_settings instead of creating new
        // views.
        return (ActivityDeviceSettingsBinding)bind(bindingComponent, view, R.layout.activity_device_settings);
    }
}
