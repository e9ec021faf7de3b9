/*
 * Declares the view fields, five bindable variables and factory methods for the layout
 * activity_xoss_heartrate. ActivityXossHeartrateBindingImpl supplies the views and implements the
 * setters. Callers get an instance from inflate or bind, then set the variables; the subclass
 * requests a rebind after each set so that the views follow. The getters only read the protected
 * fields and return null for any variable never set.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;
import im.xingzhe.util.ui.BatteryIndicator;

public abstract class ActivityXossHeartrateBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final BatteryIndicator batteryIndicator;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial heartrateSwitcher;
    @NonNull
    public final android.widget.TextView heartrateUnitView;
    @NonNull
    public final android.widget.TextView heartrateView;
    /**
     * In the subclass, llAlarm, llHrAlarm, logo and heartrateSwitcher take bound values; the other
     * views here are only located by id and exposed as fields.
     */
    @NonNull
    public final android.widget.LinearLayout llAlarm;
    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final android.widget.LinearLayout llHeartrate;
    @NonNull
    public final android.widget.LinearLayout llHrAlarm;
    @NonNull
    public final android.widget.ImageView logo;
    @NonNull
    public final android.widget.TextView manufactureName;
    @NonNull
    public final android.widget.TextView modelName;
    @NonNull
    public final android.widget.TextView tvHeartrateAlarm;
    @NonNull
    public final android.widget.TextView unbindBtn;
    @NonNull
    public final android.widget.TextView versionName;
    // variables
    @Bindable
    protected Boolean mIsXossDevice;
    @Bindable
    protected Boolean mIsAlertSupport;
    /**
     * mIsAlarEnable drives the switch's checked state and two visibilities in the subclass, while
     * mIsAlertSupport and mIsXossDevice each drive a single view's visibility.
     */
    @Bindable
    protected Boolean mIsAlarEnable;
    @Bindable
    protected String mDeviceName;
    /**
     * Passed together with mDeviceName to the hrBodySensor adapter for logo, so a change to either
     * one refreshes the logo.
     */
    @Bindable
    protected BodySensorLocation mBodySensorLocation;

    /**
     * Parameter order must match the casts in ActivityXossHeartrateBindingImpl, where for example
     * heartrateSwitcher comes from slot 3 and logo from slot 1; many parameters share a type, so a
     * swap would still compile.
     */
    protected ActivityXossHeartrateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BatteryIndicator batteryIndicator
        , com.google.android.material.switchmaterial.SwitchMaterial heartrateSwitcher
        , android.widget.TextView heartrateUnitView
        , android.widget.TextView heartrateView
        , android.widget.LinearLayout llAlarm
        , android.widget.LinearLayout llContent
        , android.widget.LinearLayout llHeartrate
        , android.widget.LinearLayout llHrAlarm
        , android.widget.ImageView logo
        , android.widget.TextView manufactureName
        , android.widget.TextView modelName
        , android.widget.TextView tvHeartrateAlarm
        , android.widget.TextView unbindBtn
        , android.widget.TextView versionName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.batteryIndicator = batteryIndicator;
        this.heartrateSwitcher = heartrateSwitcher;
        this.heartrateUnitView = heartrateUnitView;
        this.heartrateView = heartrateView;
        this.llAlarm = llAlarm;
        this.llContent = llContent;
        this.llHeartrate = llHeartrate;
        this.llHrAlarm = llHrAlarm;
        this.logo = logo;
        this.manufactureName = manufactureName;
        this.modelName = modelName;
        this.tvHeartrateAlarm = tvHeartrateAlarm;
        this.unbindBtn = unbindBtn;
        this.versionName = versionName;
    }
    /**
     * Implemented in ActivityXossHeartrateBindingImpl by storing the value, marking one dirty bit
     * and requesting a rebind.
     */
    public abstract void setIsXossDevice(@Nullable Boolean IsXossDevice);
    @Nullable
    public Boolean getIsXossDevice() {
        return mIsXossDevice;
    }
    public abstract void setIsAlertSupport(@Nullable Boolean IsAlertSupport);
    @Nullable
    public Boolean getIsAlertSupport() {
        return mIsAlertSupport;
    }
    public abstract void setIsAlarEnable(@Nullable Boolean IsAlarEnable);
    @Nullable
    public Boolean getIsAlarEnable() {
        return mIsAlarEnable;
    }
    public abstract void setDeviceName(@Nullable String DeviceName);
    @Nullable
    public String getDeviceName() {
        return mDeviceName;
    }
    /**
     * Returns only what was last passed to setBodySensorLocation.
     */
    public abstract void setBodySensorLocation(@Nullable BodySensorLocation BodySensorLocation);
    @Nullable
    public BodySensorLocation getBodySensorLocation() {
        return mBodySensorLocation;
    }
    /**
     * Inflates with no parent and the default component.
     */
    @NonNull
    public static ActivityXossHeartrateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityXossHeartrateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Every inflate path ends in a call like this one, passing
        // R.layout.activity_xoss_heartrate so that the data binding mapper builds the matching
        // implementation.
        return ViewDataBinding.<ActivityXossHeartrateBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityXossHeartrateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityXossHeartrateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivityXossHeartrateBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate, root, attachToRoot, bindingComponent);
    }

    /**
     * Binds an existing view already inflated from activity_xoss_heartrate, using the default
     * component.
     */
    public static ActivityXossHeartrateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityXossHeartrateBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the view came from this layout.
        return (ActivityXossHeartrateBinding)bind(bindingComponent, view, R.layout.activity_xoss_heartrate);
    }
}
