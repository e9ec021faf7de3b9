/*
 * Gives typed handles to the views of fragment_xoss_device_home_fg_activity, along with seven
 * bindable variables: device name, model and firmware version strings, an action handler, a model
 * utility, a UI state and a device type. Each variable has a concrete getter that returns its
 * protected field, while its setter is abstract, so a subclass decides how a value is stored and
 * when views are rebound. The constructor only copies its view parameters into final fields, and
 * two parameter names differ from the fields they fill. The static bind and inflate overloads
 * forward to ViewDataBinding with this layout's id. The shorter ones fill in DataBindingUtil's
 * default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.util.ui.AlphaLinearLayout;
import im.xingzhe.view.sport.DragStopView;

/**
 * A subclass has to implement the seven setters. The view fields are final, so they keep the
 * instances given to the constructor.
 */
public abstract class FragmentXossDeviceHomeFgActivityBinding extends ViewDataBinding {
  @NonNull
  public final DragStopView controlDragStopView;

  /**
   * Filled from the constructor parameter deviceActionActionPanel.
   */
  @NonNull
  public final LinearLayout deviceActionPanel;

  @NonNull
  public final ProgressBar deviceActionHorProgress;

  @NonNull
  public final TextView deviceActionSyncContent;

  /**
   * Filled from the constructor parameter deviceActionTvIndicatorWorkout.
   */
  @NonNull
  public final TextView deviceActionIndicatorWorkout;

  @NonNull
  public final ImageView deviceStateImgIndicator;

  @NonNull
  public final ProgressBar deviceStateProgress;

  @NonNull
  public final TextView deviceStateTv;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView imgOption;

  @NonNull
  public final LinearLayout llDeviceState;

  @NonNull
  public final AlphaLinearLayout llSatellite;

  @NonNull
  public final AlphaLinearLayout llStorage;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final SwitchMaterial switchAutoSync;

  @NonNull
  public final TextView tvDeviceFirmWareVersion;

  @NonNull
  public final TextView tvDevices;

  @NonNull
  public final TextView tvGnssSyncCancel;

  @NonNull
  public final TextView tvGoFirmwareUpdate;

  /**
   * This field is a Button even though its name starts with tv, and the same holds for tvUpdate.
   */
  @NonNull
  public final Button tvReConnect;

  @NonNull
  public final TextView tvSatelliteExpiresIn;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button tvUpdate;

  @Bindable
  protected String mDeviceName;

  @Bindable
  protected String mDeviceModel;

  @Bindable
  protected String mFirmwareVersion;

  @Bindable
  protected im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler mActionHandler;

  @Bindable
  protected im.xingzhe.devicelist.tool.XossModelUtil mXossModelUtil;

  @Bindable
  protected im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState mDeviceUIState;

  /**
   * Boxed, so it can be null until a device type is set, unlike an int.
   */
  @Bindable
  protected Integer mDeviceType;

  /**
   * _localFieldCount goes straight to the superclass. The twenty-four view parameters are matched
   * by position, so any reordering must also be made in the subclass's call.
   */
  protected FragmentXossDeviceHomeFgActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DragStopView controlDragStopView,
      LinearLayout deviceActionActionPanel, ProgressBar deviceActionHorProgress,
      TextView deviceActionSyncContent, TextView deviceActionTvIndicatorWorkout,
      ImageView deviceStateImgIndicator, ProgressBar deviceStateProgress,
      TextView deviceStateTv, ImageView imgDevice, ImageView imgOption,
      LinearLayout llDeviceState, AlphaLinearLayout llSatellite, AlphaLinearLayout llStorage,
      SwipeRefreshLayout swipeRefresh, SwitchMaterial switchAutoSync,
      TextView tvDeviceFirmWareVersion, TextView tvDevices, TextView tvGnssSyncCancel,
      TextView tvGoFirmwareUpdate, Button tvReConnect, TextView tvSatelliteExpiresIn,
      TextView tvStorage, TextView tvTitle, Button tvUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controlDragStopView = controlDragStopView;
    this.deviceActionPanel = deviceActionActionPanel;
    this.deviceActionHorProgress = deviceActionHorProgress;
    this.deviceActionSyncContent = deviceActionSyncContent;
    this.deviceActionIndicatorWorkout = deviceActionTvIndicatorWorkout;
    this.deviceStateImgIndicator = deviceStateImgIndicator;
    this.deviceStateProgress = deviceStateProgress;
    this.deviceStateTv = deviceStateTv;
    this.imgDevice = imgDevice;
    this.imgOption = imgOption;
    this.llDeviceState = llDeviceState;
    this.llSatellite = llSatellite;
    this.llStorage = llStorage;
    this.swipeRefresh = swipeRefresh;
    this.switchAutoSync = switchAutoSync;
    this.tvDeviceFirmWareVersion = tvDeviceFirmWareVersion;
    this.tvDevices = tvDevices;
    this.tvGnssSyncCancel = tvGnssSyncCancel;
    this.tvGoFirmwareUpdate = tvGoFirmwareUpdate;
    this.tvReConnect = tvReConnect;
    this.tvSatelliteExpiresIn = tvSatelliteExpiresIn;
    this.tvStorage = tvStorage;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
  }

  /**
   * Abstract, so storing the value into mDeviceName and scheduling a rebind are left to the
   * subclass.
   */
  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    // Returns whatever the subclass setter last stored, or null before any call.
    return mDeviceName;
  }

  public abstract void setDeviceModel(@Nullable String deviceModel);

  @Nullable
  public String getDeviceModel() {
    return mDeviceModel;
  }

  @Nullable
  public String getFirmwareVersion() {
    return mFirmwareVersion;
  }

  public abstract void setFirmwareVersion(@Nullable String firmwareVersion);

  /**
   * The handler is held only as a bindable variable; nothing in this class calls it.
   */
  public abstract void setActionHandler(
      @Nullable im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler);

  @Nullable
  public im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler getActionHandler() {
    return mActionHandler;
  }

  public abstract void setXossModelUtil(
      @Nullable im.xingzhe.devicelist.tool.XossModelUtil xossModelUtil);

  @Nullable
  public im.xingzhe.devicelist.tool.XossModelUtil getXossModelUtil() {
    return mXossModelUtil;
  }

  public abstract void setDeviceUIState(
      @Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState deviceUIState);

  @Nullable
  public im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState getDeviceUIState() {
    return mDeviceUIState;
  }

  public abstract void setDeviceType(@Nullable Integer deviceType);

  @Nullable
  public Integer getDeviceType() {
    return mDeviceType;
  }

  /**
   * Binds an already inflated view of this layout using the default component.
   */
  public static FragmentXossDeviceHomeFgActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXossDeviceHomeFgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXossDeviceHomeFgActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The general result is cast to this type; the layout id tells the lookup which binding class
    // applies.
    return (FragmentXossDeviceHomeFgActivityBinding)bind(component, view, R.layout.fragment_xoss_device_home_fg_activity);
  }

  @Deprecated
  @NonNull
  public static FragmentXossDeviceHomeFgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new tree is not added
    // to it.
    return (FragmentXossDeviceHomeFgActivityBinding)inflateInternal(inflater, R.layout.fragment_xoss_device_home_fg_activity, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXossDeviceHomeFgActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXossDeviceHomeFgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached root view with no layout parameters from a parent.
    return (FragmentXossDeviceHomeFgActivityBinding)inflateInternal(inflater, R.layout.fragment_xoss_device_home_fg_activity, null, false, component);
  }
}
