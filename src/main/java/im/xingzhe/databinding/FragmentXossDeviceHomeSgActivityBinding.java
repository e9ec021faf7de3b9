/*
 * Holds typed references to the views of the fragment_xoss_device_home_sg_activity layout, plus
 * six bindable values for its layout expressions: device name, model, firmware version, action
 * handler, UI state and device type. The static inflate and bind methods build an instance through
 * ViewDataBinding, which fills the view fields through the protected constructor. A caller then
 * pushes values through the abstract setters, which a concrete subclass implements, and reads them
 * back through the plain getters.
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
import im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.view.sport.DragStopView;

public abstract class FragmentXossDeviceHomeSgActivityBinding extends ViewDataBinding {
  @NonNull
  public final DragStopView controlDragStop;

  @NonNull
  public final LinearLayout deviceActionPanel;

  @NonNull
  public final ProgressBar deviceActionHorProgress;

  @NonNull
  public final TextView deviceActionSyncContent;

  @NonNull
  public final TextView deviceActionTvIndicatorWorkout;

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
  public final ImageView avatar;

  @NonNull
  public final LinearLayout deviceStateLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final SwitchMaterial autoSyncSwitch;

  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView deviceFirmwareVersion;

  @NonNull
  public final TextView devices;

  @NonNull
  public final TextView gnssSyncCancel;

  @NonNull
  public final TextView goFirmwareUpdate;

  @NonNull
  public final Button reConnect;

  @NonNull
  public final TextView satelliteExpiresIn;

  @NonNull
  public final TextView storage;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button update;

  /**
   * Java reference fields start as null, so each getter returns null until the field is assigned;
   * because every setter is abstract, how a value reaches these fields and refreshes the views is
   * up to the concrete subclass.
   */
  @Bindable
  protected String mDeviceName;

  @Bindable
  protected String mDeviceModel;

  @Bindable
  protected String mFirmwareVersion;

  @Bindable
  protected DeviceHomeSGActionHandler mActionHandler;

  @Bindable
  protected XossDeviceConstants.DeviceUIState mDeviceUIState;

  /**
   * Declared as a boxed Integer rather than int, so the device type can be null and
   * getDeviceType() may return null.
   */
  @Bindable
  protected Integer mDeviceType;

  /**
   * Several parameter names differ from the field they fill, e.g. ivAvatar goes to avatar,
   * llDeviceState to deviceStateLayout and tvUpdate to update. Only the argument order decides
   * which view lands in which field, so swapping two same-typed arguments such as TextViews would
   * still compile but put views in the wrong fields.
   */
  protected FragmentXossDeviceHomeSgActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DragStopView controlDragStopView, LinearLayout deviceActionActionPanel,
      ProgressBar deviceActionHorProgress, TextView deviceActionSyncContent,
      TextView deviceActionTvIndicatorWorkout, ImageView deviceStateImgIndicator,
      ProgressBar deviceStateProgress, TextView deviceStateTv, ImageView imgDevice,
      ImageView imgOption, ImageView ivAvatar, LinearLayout llDeviceState,
      SwipeRefreshLayout swipeRefresh, SwitchMaterial switchAutoSync, TextView tvBadge,
      TextView tvDeviceFirmWareVersion, TextView tvDevices, TextView tvGnssSyncCancel,
      TextView tvGoFirmwareUpdate, Button tvReConnect, TextView tvSatelliteExpiresIn,
      TextView tvStorage, TextView tvTitle, Button tvUpdate) {
    // Java requires the super call first; it hands ViewDataBinding the binding component, the root
    // view and the number of local observable fields it must track.
    super(_bindingComponent, _root, _localFieldCount);
    this.controlDragStop = controlDragStopView;
    this.deviceActionPanel = deviceActionActionPanel;
    this.deviceActionHorProgress = deviceActionHorProgress;
    this.deviceActionSyncContent = deviceActionSyncContent;
    this.deviceActionTvIndicatorWorkout = deviceActionTvIndicatorWorkout;
    this.deviceStateImgIndicator = deviceStateImgIndicator;
    this.deviceStateProgress = deviceStateProgress;
    this.deviceStateTv = deviceStateTv;
    this.imgDevice = imgDevice;
    this.imgOption = imgOption;
    this.avatar = ivAvatar;
    this.deviceStateLayout = llDeviceState;
    this.swipeRefresh = swipeRefresh;
    this.autoSyncSwitch = switchAutoSync;
    this.badge = tvBadge;
    this.deviceFirmwareVersion = tvDeviceFirmWareVersion;
    this.devices = tvDevices;
    this.gnssSyncCancel = tvGnssSyncCancel;
    this.goFirmwareUpdate = tvGoFirmwareUpdate;
    this.reConnect = tvReConnect;
    this.satelliteExpiresIn = tvSatelliteExpiresIn;
    this.storage = tvStorage;
    this.title = tvTitle;
    this.update = tvUpdate;
  }

  /**
   * The getter below only reads mDeviceName, so whether a value given here is stored and shown
   * depends on the subclass's implementation.
   */
  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  public abstract void setDeviceModel(@Nullable String deviceModel);

  @Nullable
  public String getDeviceModel() {
    return mDeviceModel;
  }

  public abstract void setFirmwareVersion(@Nullable String firmwareVersion);

  @Nullable
  public String getFirmwareVersion() {
    return mFirmwareVersion;
  }

  public abstract void setActionHandler(@Nullable DeviceHomeSGActionHandler actionHandler);

  @Nullable
  public DeviceHomeSGActionHandler getActionHandler() {
    return mActionHandler;
  }

  public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState);

  @Nullable
  public XossDeviceConstants.DeviceUIState getDeviceUIState() {
    return mDeviceUIState;
  }

  public abstract void setDeviceType(@Nullable Integer deviceType);

  @Nullable
  public Integer getDeviceType() {
    return mDeviceType;
  }

  @NonNull
  public static FragmentXossDeviceHomeSgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil, so a default binding component set by
    // the app also applies to this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXossDeviceHomeSgActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXossDeviceHomeSgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, LayoutInflater ignores the layout params declared on the root element of
    // the XML until a parent adds the view.
    return ViewDataBinding.<FragmentXossDeviceHomeSgActivityBinding>inflateInternal(inflater, R.layout.fragment_xoss_device_home_sg_activity, null, false, component);
  }

  @NonNull
  @Deprecated
  public static FragmentXossDeviceHomeSgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root, so root must then be non-null.
    return ViewDataBinding.<FragmentXossDeviceHomeSgActivityBinding>inflateInternal(inflater, R.layout.fragment_xoss_device_home_sg_activity, root, attachToRoot, component);
  }

  @Deprecated
  public static FragmentXossDeviceHomeSgActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating one; the layout id tells
    // ViewDataBinding which binding to build, and the result is cast to this type.
    return (FragmentXossDeviceHomeSgActivityBinding)bind(component, view, R.layout.fragment_xoss_device_home_sg_activity);
  }

  public static FragmentXossDeviceHomeSgActivityBinding bind(@NonNull View view) {
    // Non-deprecated path for an existing view, for example one inflated elsewhere, using the
    // default component as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
