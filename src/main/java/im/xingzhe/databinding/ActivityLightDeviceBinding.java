/*
 * Declares the binding for the activity_light_device layout: the views a light device screen uses
 * and four bindable values that layout expressions can read. The battery flag, battery status,
 * device state and machine status are kept in protected fields; the public getters read them
 * directly, while the setters are abstract and left to the implementation class, which can record
 * what changed. The views arrive once through the protected constructor and stay in public final
 * fields. The inflate and bind overloads add DataBindingUtil's default component and pass the
 * layout id to ViewDataBinding.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus;

public abstract class ActivityLightDeviceBinding extends ViewDataBinding {
  @Bindable
  protected Boolean batteryLow;

  @Bindable
  protected BatteryStatus batteryStatus;

  /**
   * Protected so that the implementation's setters can write them directly.
   */
  @Bindable
  protected LightDeviceState deviceState;

  @Bindable
  protected LightMachineStatus machineStatus;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView lightImage;

  @NonNull
  public final ImageView batteryImage;

  @NonNull
  public final ImageView chargingImage;

  @NonNull
  public final ImageView lightSwitcherImage;

  @NonNull
  public final LinearLayout highBeamLayout;

  @NonNull
  public final LinearLayout lightLayout;

  @NonNull
  public final LinearLayout lowBeamLayout;

  @NonNull
  public final TextView manufactureNameText;

  @NonNull
  public final TextView modelNameText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioGroup lightModeGroup;

  @NonNull
  public final RadioButton lightModeAlwaysButton;

  @NonNull
  public final RadioButton lightModeFlashButton;

  @NonNull
  public final RadioButton lightModeSmoothFlashButton;

  @NonNull
  public final SeekBar intensitySeekBar;

  @NonNull
  public final TextView batteryText;

  @NonNull
  public final TextView deviceStateText;

  @NonNull
  public final TextView goFirmwareUpdateText;

  @NonNull
  public final TextView highBeamText;

  @NonNull
  public final TextView lowBeamText;

  @NonNull
  public final TextView logText;

  @NonNull
  public final TextView unbindButton;

  @NonNull
  public final TextView versionText;

  /**
   * The implementation's super call must pass the views in exactly this order; swapping two views
   * of the same type, such as two TextViews, would compile and bind them to the wrong fields.
   */
  protected ActivityLightDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout content, ImageView lightImage, ImageView batteryImage,
      ImageView chargingImage, ImageView lightSwitcherImage, LinearLayout highBeamLayout,
      LinearLayout lightLayout, LinearLayout lowBeamLayout, TextView manufactureNameText,
      TextView modelNameText, ProgressBar progressBar, RadioGroup lightModeGroup,
      RadioButton lightModeAlwaysButton, RadioButton lightModeFlashButton,
      RadioButton lightModeSmoothFlashButton, SeekBar intensitySeekBar, TextView batteryText,
      TextView deviceStateText, TextView goFirmwareUpdateText, TextView highBeamText,
      TextView lowBeamText, TextView logText, TextView unbindButton, TextView versionText) {
    // _localFieldCount is how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.lightImage = lightImage;
    this.batteryImage = batteryImage;
    this.chargingImage = chargingImage;
    this.lightSwitcherImage = lightSwitcherImage;
    this.highBeamLayout = highBeamLayout;
    this.lightLayout = lightLayout;
    this.lowBeamLayout = lowBeamLayout;
    this.manufactureNameText = manufactureNameText;
    this.modelNameText = modelNameText;
    this.progressBar = progressBar;
    this.lightModeGroup = lightModeGroup;
    this.lightModeAlwaysButton = lightModeAlwaysButton;
    this.lightModeFlashButton = lightModeFlashButton;
    this.lightModeSmoothFlashButton = lightModeSmoothFlashButton;
    this.intensitySeekBar = intensitySeekBar;
    this.batteryText = batteryText;
    this.deviceStateText = deviceStateText;
    this.goFirmwareUpdateText = goFirmwareUpdateText;
    this.highBeamText = highBeamText;
    this.lowBeamText = lowBeamText;
    this.logText = logText;
    this.unbindButton = unbindButton;
    this.versionText = versionText;
  }

  @NonNull
  public static ActivityLightDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLightDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLightDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLightDeviceBinding>inflateInternal(inflater, R.layout.activity_light_device, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLightDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityLightDeviceBinding>inflateInternal(inflater, R.layout.activity_light_device, null, false, component);
  }

  public static ActivityLightDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLightDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the base bind chooses the implementation by this layout id.
    return (ActivityLightDeviceBinding)bind(component, view, R.layout.activity_light_device);
  }

  /**
   * Abstract so that the implementation decides how a new value is stored and rebound; the getter
   * returns the field as last written, and nothing in this class initializes it, so it may be
   * null.
   */
  public abstract void setBatteryLow(@Nullable Boolean batteryLow);

  @Nullable
  public Boolean getBatteryLow() {
    return batteryLow;
  }

  /**
   * Like the other setters, its effect on the views depends on the implementation.
   */
  public abstract void setBatteryStatus(@Nullable BatteryStatus batteryStatus);

  @Nullable
  public BatteryStatus getBatteryStatus() {
    return batteryStatus;
  }

  /**
   * getDeviceState only reads the protected field and triggers no binding.
   */
  public abstract void setDeviceState(@Nullable LightDeviceState deviceState);

  @Nullable
  public LightDeviceState getDeviceState() {
    return deviceState;
  }

  /**
   * Passing null is allowed, as the annotation shows; what the views then show depends on the
   * layout's expressions.
   */
  public abstract void setMachineStatus(@Nullable LightMachineStatus machineStatus);

  @Nullable
  public LightMachineStatus getMachineStatus() {
    return machineStatus;
  }
}
