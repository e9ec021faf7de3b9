/*
 * Declares the binding type for the nebula light screen. It provides public handles to the
 * layout's views, two bindable variables (device state and machine status) and static factories
 * that inflate or bind the activity_light_nebula_device layout. The setters are abstract: the
 * implementation stores the value, marks it dirty and schedules a rebind. Callers get an instance
 * through inflate or bind, then set the variables to drive the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus;
import im.xingzhe.util.ui.AlphaLinearLayout;

/**
 * Declared abstract so the data binding runtime can hand back the implementation generated for
 * this layout while callers use only this type.
 */
public abstract class ActivityLightNebulaDeviceBinding extends ViewDataBinding {

    /**
     * Every view field is final and assigned once by the constructor from the views array the
     * subclass maps.
     */
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView batteryImage;
    @NonNull
    public final ImageView chargingImage;
    @NonNull
    public final ImageView lightSwitchImage;
    @NonNull
    public final ImageView navLeftImage;
    @NonNull
    public final ImageView navRightImage;
    @NonNull
    public final AlphaLinearLayout animationsLayout;
    @NonNull
    public final AlphaLinearLayout autoSleepLayout;
    @NonNull
    public final LinearLayout navLayout;
    @NonNull
    public final ImageView teamImage;
    @NonNull
    public final AlphaLinearLayout updateLayout;
    @NonNull
    public final ProgressBar loadingProgressBar;
    @NonNull
    public final RecyclerView panelRecyclerView;
    @NonNull
    public final SwitchMaterial brakeSwitch;
    @NonNull
    public final SwitchMaterial navSwitch;
    @NonNull
    public final SwitchMaterial teamSwitch;
    @NonNull
    public final TextView deviceStateText;
    @NonNull
    public final TextView firmwareUpdateText;
    @NonNull
    public final TextView teamFlashText;
    /**
     * Both variables are read through the getters and written only through the abstract setters,
     * so every write also marks the value dirty. Either variable may be null.
     */
    @Bindable
    protected LightDeviceState deviceState;
    @Bindable
    protected LightMachineStatus machineStatus;

    protected ActivityLightNebulaDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout contentLayout, ImageView batteryImage, ImageView chargingImage,
        ImageView lightSwitchImage, ImageView navLeftImage, ImageView navRightImage,
        AlphaLinearLayout animationsLayout, AlphaLinearLayout autoSleepLayout,
        LinearLayout navLayout, ImageView teamImage, AlphaLinearLayout updateLayout,
        ProgressBar loadingProgressBar, RecyclerView panelRecyclerView, SwitchMaterial brakeSwitch,
        SwitchMaterial navSwitch, SwitchMaterial teamSwitch, TextView deviceStateText,
        TextView firmwareUpdateText, TextView teamFlashText) {
        // _localFieldCount is the number of observable fields the subclass tracks, and the
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.batteryImage = batteryImage;
        this.chargingImage = chargingImage;
        this.lightSwitchImage = lightSwitchImage;
        this.navLeftImage = navLeftImage;
        this.navRightImage = navRightImage;
        this.animationsLayout = animationsLayout;
        this.autoSleepLayout = autoSleepLayout;
        this.navLayout = navLayout;
        this.teamImage = teamImage;
        this.updateLayout = updateLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.panelRecyclerView = panelRecyclerView;
        this.brakeSwitch = brakeSwitch;
        this.navSwitch = navSwitch;
        this.teamSwitch = teamSwitch;
        this.deviceStateText = deviceStateText;
        this.firmwareUpdateText = firmwareUpdateText;
        this.teamFlashText = teamFlashText;
    }


    /** getters **/
    @Nullable public LightDeviceState getDeviceState() {
        // Returns the last value passed to setDeviceState, or null before any call.
        return deviceState;
    }
    @Nullable public LightMachineStatus getMachineStatus() {
        return machineStatus;
    }
    /** setters **/
    public abstract void setDeviceState(@Nullable LightDeviceState deviceState);
    /**
     * Implementations mark a dirty bit and request a rebind rather than updating views at once.
     */
    public abstract void setMachineStatus(@Nullable LightMachineStatus machineStatus);

    @NonNull
    public static ActivityLightNebulaDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil. When attachToRoot is true, the
        // inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLightNebulaDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLightNebulaDeviceBinding bind(@NonNull View view) {
        // Wraps a view already inflated from activity_light_nebula_device, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLightNebulaDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate factory funnels into these component-taking variants, which pass the
        // layout id so the runtime builds the binding generated for this layout.
        return ViewDataBinding.<ActivityLightNebulaDeviceBinding>inflateInternal(inflater, R.layout.activity_light_nebula_device, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityLightNebulaDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityLightNebulaDeviceBinding>inflateInternal(inflater, R.layout.activity_light_nebula_device, null, false, component);
    }

    @Deprecated
    public static ActivityLightNebulaDeviceBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the generic result of ViewDataBinding.bind to this type.
        return (ActivityLightNebulaDeviceBinding)bind(component, view, R.layout.activity_light_nebula_device);
    }
}
