/*
 * Declares the views and variables of R.layout.activity_cyzoda_bike_meter. Thirteen views are held
 * as public final fields, and six nullable bindable variables cover an action handler, battery
 * status, device type, UI state and two Boolean values. Setters are abstract so that a subclass
 * can record each change and schedule a rebind, while the getters return the protected fields
 * directly. The static inflate and bind overloads resolve the layout and cast the result to this
 * type.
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
import im.xingzhe.activity.bluetooth.display.FirmwareUpgradeCallback;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class ActivityCyzodaBikeMeterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnTest;

  @NonNull
  public final TextView deviceStateTv;

  @NonNull
  public final ImageView imgBattery;

  @NonNull
  public final ImageView imgCharging;

  @NonNull
  public final ImageView imgLogo;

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
   * FirmwareUpgradeCallback available to the layout; it is nullable, so anything that uses it has
   * to cope with null.
   */
  @Bindable
  protected FirmwareUpgradeCallback mActionHandler;

  @Bindable
  protected BatteryStatus mBatteryStatus;

  /**
   * The boxed Integer and Boolean types let these variables stay null until set, instead of
   * defaulting to 0 or false.
   */
  @Bindable
  protected Integer mDeviceType;

  /**
   * Value of type XossDeviceConstants.DeviceUIState; it stays null until setDeviceUIState is
   * called.
   */
  @Bindable
  protected XossDeviceConstants.DeviceUIState mDeviceUIState;

  @Bindable
  protected Boolean mIsDeviceInit;

  @Bindable
  protected Boolean mIsDisplay;

  /**
   * Each view argument is stored once in its final field; a subclass must pass the views in
   * exactly this order, which is alphabetical by field name.
   */
  protected ActivityCyzodaBikeMeterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnTest, TextView deviceStateTv, ImageView imgBattery,
      ImageView imgCharging, ImageView imgLogo, NoItemClickLinearLayout llDisplay,
      TextView manufactureName, TextView modelName, SwitchMaterial swDisplay, TextView tvBattery,
      TextView tvGoFirmwareUpdate, TextView txtUnbind, TextView versionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTest = btnTest;
    this.deviceStateTv = deviceStateTv;
    this.imgBattery = imgBattery;
    this.imgCharging = imgCharging;
    this.imgLogo = imgLogo;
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
   * An implementation should assign mActionHandler before requesting a rebind, since
   * getActionHandler and the binding pass both read that field.
   */
  public abstract void setActionHandler(@Nullable FirmwareUpgradeCallback actionHandler);

  @Nullable
  public FirmwareUpgradeCallback getActionHandler() {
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

  public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState);

  @Nullable
  public XossDeviceConstants.DeviceUIState getDeviceUIState() {
    return mDeviceUIState;
  }

  /**
   * The getter returns a Boolean, so a caller that unboxes it directly gets a NullPointerException
   * while it is unset; the same holds for getIsDisplay.
   */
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

  @NonNull
  public static ActivityCyzodaBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil.getDefaultComponent(); with attachToRoot true, the inflated layout
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCyzodaBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCyzodaBikeMeterBinding>inflateInternal(inflater, R.layout.activity_cyzoda_bike_meter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCyzodaBikeMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCyzodaBikeMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false leave the returned view without a parent.
    return ViewDataBinding.<ActivityCyzodaBikeMeterBinding>inflateInternal(inflater, R.layout.activity_cyzoda_bike_meter, null, false, component);
  }

  public static ActivityCyzodaBikeMeterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCyzodaBikeMeterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_cyzoda_bike_meter.
    return (ActivityCyzodaBikeMeterBinding)bind(component, view, R.layout.activity_cyzoda_bike_meter);
  }
}
