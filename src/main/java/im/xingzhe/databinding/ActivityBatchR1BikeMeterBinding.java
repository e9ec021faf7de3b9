/*
 * Holds typed references to the views of layout activity_batch_r1_bike_meter and six bindable
 * variables that drive device-state text, battery icons, a display switch and one click target.
 * ActivityBatchR1BikeMeterBindingImpl assigns the views and implements the six setters. Each
 * setter stores its value, sets a dirty bit and schedules a rebind, while the getters here only
 * return the stored value. The static bind and inflate methods reach ViewDataBinding with
 * R.layout.activity_batch_r1_bike_meter, using DataBindingUtil's default component when none is
 * given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.display.FirmwareUpgradeCallback;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class ActivityBatchR1BikeMeterBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTest;
    @NonNull
    public final TextView deviceStateTv;
    @NonNull
    public final ImageView imgBattery;
    @NonNull
    public final ImageView imgCharging;
    @NonNull
    public final NoItemClickLinearLayout llDisplay;
    @NonNull
    public final TextView manufactureName;
    @NonNull
    public final TextView modelName;
    @NonNull
    public final SwitchMaterial swDisplay;
    @NonNull
    public final TextView tvBattery;
    @NonNull
    public final TextView tvGoFirmwareUpdate;
    @NonNull
    public final TextView txtUnbind;
    @NonNull
    public final TextView versionName;
    /**
     * Receives onGoFirmware when the bound row is clicked. It is read at click time, so it can be
     * set or replaced at any point.
     */
    @Bindable
    protected FirmwareUpgradeCallback mActionHandler;
    /**
     * The subclass compares this only with BatteryStatus.Charging, which shows imgCharging.
     */
    @Bindable
    protected BatteryStatus mBatteryStatus;
    /**
     * Boxed and nullable; the subclass unboxes a null to 0 before passing it to the device-state
     * text.
     */
    @Bindable
    protected Integer mDeviceType;
    /**
     * CONNECTED, together with isDeviceInit true, enables three rows. OFFLINE_CONNECTION_LOST
     * hides the battery views.
     */
    @Bindable
    protected XossDeviceConstants.DeviceUIState mDeviceUIState;
    /**
     * A null value is treated as false when unboxed, which keeps the rows disabled.
     */
    @Bindable
    protected Boolean mIsDeviceInit;
    /**
     * Drives the checked state of swDisplay, and null unboxes to false, so the switch shows
     * unchecked.
     */
    @Bindable
    protected Boolean mIsDisplay;

    /**
     * Every view is NonNull, so the layout must contain each one. Views with no expression, such
     * as llDisplay or versionName, are found by id.
     */
    protected ActivityBatchR1BikeMeterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnTest, TextView deviceStateTv, ImageView imgBattery, ImageView imgCharging,
            NoItemClickLinearLayout llDisplay, TextView manufactureName, TextView modelName,
            SwitchMaterial swDisplay, TextView tvBattery, TextView tvGoFirmwareUpdate, TextView txtUnbind,
            TextView versionName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTest = btnTest;
        this.deviceStateTv = deviceStateTv;
        this.imgBattery = imgBattery;
        this.imgCharging = imgCharging;
        this.llDisplay = llDisplay;
        this.manufactureName = manufactureName;
        this.modelName = modelName;
        this.swDisplay = swDisplay;
        this.tvBattery = tvBattery;
        this.tvGoFirmwareUpdate = tvGoFirmwareUpdate;
        this.txtUnbind = txtUnbind;
        this.versionName = versionName;
    }

    public static ActivityBatchR1BikeMeterBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityBatchR1BikeMeterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_batch_r1_bike_meter.
        return (ActivityBatchR1BikeMeterBinding)bind(component, view, R.layout.activity_batch_r1_bike_meter);
    }

    @NonNull
    public static ActivityBatchR1BikeMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBatchR1BikeMeterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityBatchR1BikeMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityBatchR1BikeMeterBinding)inflateInternal(inflater, R.layout.activity_batch_r1_bike_meter, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityBatchR1BikeMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses no parent and no attach, so the returned root gets no layout params from a parent.
        return (ActivityBatchR1BikeMeterBinding)inflateInternal(inflater, R.layout.activity_batch_r1_bike_meter, (ViewGroup)null, false, component);
    }

    /**
     * In the subclass each setter sets one dirty bit, and executeBindings updates only the views
     * whose mask includes that bit.
     */
    public abstract void setActionHandler(@Nullable FirmwareUpgradeCallback actionHandler);

    public abstract void setBatteryStatus(@Nullable BatteryStatus batteryStatus);

    public abstract void setDeviceType(@Nullable Integer deviceType);

    public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState);

    public abstract void setIsDeviceInit(@Nullable Boolean isDeviceInit);

    public abstract void setIsDisplay(@Nullable Boolean isDisplay);

    @Nullable
    public FirmwareUpgradeCallback getActionHandler() {
        return this.mActionHandler;
    }

    @Nullable
    public BatteryStatus getBatteryStatus() {
        return this.mBatteryStatus;
    }

    @Nullable
    public Integer getDeviceType() {
        return this.mDeviceType;
    }

    @Nullable
    public XossDeviceConstants.DeviceUIState getDeviceUIState() {
        return this.mDeviceUIState;
    }

    @Nullable
    public Boolean getIsDeviceInit() {
        return this.mIsDeviceInit;
    }

    @Nullable
    public Boolean getIsDisplay() {
        return this.mIsDisplay;
    }
}
