/*
 * Declares the views and eight @Bindable variables of the glasses device screen, plus the inflate
 * and bind entry points for activity_xoss_glass_device. Each variable is a protected field with a
 * public getter and an abstract setter, so values reach the layout only through a subclass's
 * setter. The getters just return the field, which is null until set. The views, among them
 * battery and charging images, a seek bar and version texts, are handed in once through the
 * constructor and kept in public final fields.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.display.DeviceSettingsListener;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;

public abstract class ActivityXossGlassDeviceBinding extends ViewDataBinding {
  @NonNull
  public final Button testButton;

  @NonNull
  public final TextView deviceStateText;

  @NonNull
  public final ImageView batteryImage;

  @NonNull
  public final ImageView batteryBoxImage;

  @NonNull
  public final ImageView chargingImage;

  @NonNull
  public final LinearLayout boxBatteryLayout;

  @NonNull
  public final TextView manufactureNameText;

  @NonNull
  public final TextView modelNameText;

  @NonNull
  public final SeekBar intensitySeekBar;

  @NonNull
  public final TextView batteryText;

  @NonNull
  public final TextView batteryBoxText;

  @NonNull
  public final TextView goFirmwareUpdateText;

  @NonNull
  public final TextView versionNameText;

  @Bindable
  protected DeviceSettingsListener mActionHandler;

  @Bindable
  protected BatteryStatus mBatteryStatus;

  @Bindable
  protected Integer mDeviceType;

  @Bindable
  protected DeviceUIState mDeviceUIState;

  /**
   * The Boolean variables are boxed and may be null. To a caller of the getter, a null here is not
   * the same as false.
   */
  @Bindable
  protected Boolean mIsDeviceInit;

  @Bindable
  protected Boolean mIsDisplay;

  @Bindable
  protected Boolean mIsNotify;

  /**
   * Held as a String, so any formatting of the sleep time happens before setSleepTime is called.
   */
  @Bindable
  protected String mSleepTime;

  /**
   * The parameter order must match the casts in the subclass's constructor. Several parameters
   * share a type (TextView, ImageView), so a swap would compile and bind the wrong view.
   */
  protected ActivityXossGlassDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button testButton, TextView deviceStateText, ImageView batteryImage,
      ImageView batteryBoxImage, ImageView chargingImage, LinearLayout boxBatteryLayout,
      TextView manufactureNameText, TextView modelNameText, SeekBar intensitySeekBar,
      TextView batteryText, TextView batteryBoxText, TextView goFirmwareUpdateText,
      TextView versionNameText) {
    // _localFieldCount is the number of observable fields the subclass watches through
    // onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.testButton = testButton;
    this.deviceStateText = deviceStateText;
    this.batteryImage = batteryImage;
    this.batteryBoxImage = batteryBoxImage;
    this.chargingImage = chargingImage;
    this.boxBatteryLayout = boxBatteryLayout;
    this.manufactureNameText = manufactureNameText;
    this.modelNameText = modelNameText;
    this.intensitySeekBar = intensitySeekBar;
    this.batteryText = batteryText;
    this.batteryBoxText = batteryBoxText;
    this.goFirmwareUpdateText = goFirmwareUpdateText;
    this.versionNameText = versionNameText;
  }

  /**
   * Abstract, so the subclass decides how the value is stored and when views refresh. Assigning
   * mActionHandler directly bypasses that.
   */
  public abstract void setActionHandler(@Nullable DeviceSettingsListener actionHandler);

  @Nullable
  public DeviceSettingsListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setBatteryStatus(@Nullable BatteryStatus batteryStatus);

  @Nullable
  public BatteryStatus getBatteryStatus() {
    return mBatteryStatus;
  }

  public abstract void setDeviceType(@Nullable Integer deviceType);

  @Nullable
  public Integer getDeviceType() {
    return mDeviceType;
  }

  public abstract void setDeviceUIState(@Nullable DeviceUIState deviceUIState);

  @Nullable
  public DeviceUIState getDeviceUIState() {
    return mDeviceUIState;
  }

  public abstract void setIsDeviceInit(@Nullable Boolean isDeviceInit);

  @Nullable
  public Boolean getIsDeviceInit() {
    return mIsDeviceInit;
  }

  public abstract void setIsDisplay(@Nullable Boolean isDisplay);

  @Nullable
  public Boolean getIsDisplay() {
    return mIsDisplay;
  }

  public abstract void setIsNotify(@Nullable Boolean isNotify);

  @Nullable
  public Boolean getIsNotify() {
    return mIsNotify;
  }

  public abstract void setSleepTime(@Nullable String sleepTime);

  @Nullable
  public String getSleepTime() {
    return mSleepTime;
  }

  @NonNull
  public static ActivityXossGlassDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, or null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXossGlassDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXossGlassDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root view is not yet in any hierarchy.
    return ViewDataBinding.<ActivityXossGlassDeviceBinding>inflateInternal(inflater, R.layout.activity_xoss_glass_device, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXossGlassDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root when attachToRoot is true. Otherwise root only supplies layout
    // params.
    return ViewDataBinding.<ActivityXossGlassDeviceBinding>inflateInternal(inflater, R.layout.activity_xoss_glass_device, root, attachToRoot, component);
  }

  public static ActivityXossGlassDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossGlassDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds the binding for this layout on a view that is already inflated and casts it to this
    // type.
    return (ActivityXossGlassDeviceBinding)bind(component, view, R.layout.activity_xoss_glass_device);
  }
}
