/*
 * Abstract data binding for the activity_sciwil_bike_meter layout, exposing its twelve views and
 * six bindable variables: display switch state, device UI state, device init flag, battery status,
 * device type and an action handler. Each variable is written only through an abstract setter that
 * the generated subclass implements, so the binding can record the change and refresh the affected
 * views. The getters just return the stored fields. The static inflate and bind overloads without
 * a component pass the default binding component to the deprecated overloads, which use the
 * activity_sciwil_bike_meter layout id.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.remote.DeviceSciwilActionHandler;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class ActivitySciwilBikeMeterBinding extends ViewDataBinding {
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
     * The bindable fields stay null until their setter runs, and the getters below return them as
     * they are, without unboxing.
     */
    @Bindable
    protected Boolean mIsDisplay;
    @Bindable
    protected XossDeviceConstants.DeviceUIState mDeviceUIState;
    @Bindable
    protected Boolean mIsDeviceInit;
    @Bindable
    protected BatteryStatus mBatteryStatus;
    @Bindable
    protected Integer mDeviceType;
    @Bindable
    protected DeviceSciwilActionHandler mActionHandler;

    /**
     * Assigns the views the subclass looked up; the subclass must pass them in exactly this
     * parameter order.
     */
    protected ActivitySciwilBikeMeterBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnTest, TextView deviceStateTv, ImageView imgBattery,
            ImageView imgCharging, NoItemClickLinearLayout llDisplay, TextView manufactureName,
            TextView modelName, SwitchMaterial swDisplay, TextView tvBattery,
            TextView tvGoFirmwareUpdate, TextView txtUnbind, TextView versionName) {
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

    /**
     * Implementations store the value and schedule a rebind, so writing mIsDisplay directly would
     * not update the switch.
     */
    public abstract void setIsDisplay(@Nullable Boolean isDisplay);

    @Nullable
    public Boolean getIsDisplay() {
        return mIsDisplay;
    }

    /**
     * The subclass compares this state against CONNECTED and OFFLINE_CONNECTION_LOST to set
     * battery visibility, the enabled rows and the state text.
     */
    public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState);

    @Nullable
    public XossDeviceConstants.DeviceUIState getDeviceUIState() {
        return mDeviceUIState;
    }

    /**
     * The subclass reads this only while the UI state is CONNECTED.
     */
    public abstract void setIsDeviceInit(@Nullable Boolean isDeviceInit);

    @Nullable
    public Boolean getIsDeviceInit() {
        return mIsDeviceInit;
    }

    /**
     * The subclass treats a null status as not charging.
     */
    public abstract void setBatteryStatus(@Nullable BatteryStatus batteryStatus);

    @Nullable
    public BatteryStatus getBatteryStatus() {
        return mBatteryStatus;
    }

    /**
     * The subclass pairs this with the UI state to build the device state text; null unboxes to 0
     * there.
     */
    public abstract void setDeviceType(@Nullable Integer deviceType);

    @Nullable
    public Integer getDeviceType() {
        return mDeviceType;
    }

    /**
     * The subclass's click callback uses this handler; while it is null, clicks do nothing.
     */
    public abstract void setActionHandler(@Nullable DeviceSciwilActionHandler actionHandler);

    @Nullable
    public DeviceSciwilActionHandler getActionHandler() {
        return mActionHandler;
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static ActivitySciwilBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySciwilBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned root view.
        return ViewDataBinding.<ActivitySciwilBikeMeterBinding>inflateInternal(inflater, R.layout.activity_sciwil_bike_meter, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySciwilBikeMeterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySciwilBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflated without a parent, so the root view is not attached to anything.
        return ViewDataBinding.<ActivitySciwilBikeMeterBinding>inflateInternal(inflater, R.layout.activity_sciwil_bike_meter, null, false, component);
    }

    @NonNull
    public static ActivitySciwilBikeMeterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySciwilBikeMeterBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when view is the root of an inflated activity_sciwil_bike_meter
        // layout.
        return (ActivitySciwilBikeMeterBinding)bind(component, view, R.layout.activity_sciwil_bike_meter);
    }
}
