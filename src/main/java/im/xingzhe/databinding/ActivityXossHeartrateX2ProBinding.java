/*
 * Gives typed access to the views of the activity_xoss_heartrate_x2_pro layout and to nine
 * bindable variables that the layout can read. A caller gets an instance in one of two ways: a
 * static inflate method builds the view tree from that layout, and bind attaches to a view tree
 * that already exists. The constructor stores each view reference once, and the view fields are
 * final, so they never change after creation. Each variable has a protected backing field that a
 * plain getter reads, and an abstract setter that a concrete subclass must supply.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.util.ui.BatteryIndicatorView;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

/**
 * The class is abstract, so it is never created directly; inflateInternal and bind hand back an
 * instance of a concrete subclass, cast to this type.
 */
public abstract class ActivityXossHeartrateX2ProBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked NonNull, and it is assigned only from the constructor
   * argument of the same name.
   */
  @NonNull
  public final BatteryIndicatorView batteryIndicator;

  @NonNull
  public final TextView bleLog;

  @NonNull
  public final Button btnSync;

  @NonNull
  public final LinearLayout deviceActionActionPanel;

  @NonNull
  public final ProgressBar deviceActionHorProgress;

  @NonNull
  public final TextView deviceActionTvIndicatorWorkout;

  @NonNull
  public final ImageView deviceStateImgIndicator;

  @NonNull
  public final TextView deviceStateTv;

  @NonNull
  public final TextView heartrateUnitView;

  @NonNull
  public final TextView heartrateView;

  @NonNull
  public final ImageView imgStateConnecting;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHeartrate;

  @NonNull
  public final NoItemClickLinearLayout llHeartrateAlert;

  @NonNull
  public final LinearLayout llParamContent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView manufactureName;

  @NonNull
  public final TextView modelName;

  @NonNull
  public final SwitchMaterial swHeartrateAlert;

  @NonNull
  public final SwitchMaterial swStep;

  @NonNull
  public final TextView tvGoFirmwareUpdate;

  @NonNull
  public final TextView txtAlert;

  @NonNull
  public final TextView txtStorage;

  @NonNull
  public final TextView versionName;

  /**
   * The bindable fields hold reference types, so each one starts as null; a getter returns null
   * until a value is stored, and also after null is stored, since every setter accepts null.
   */
  @Bindable
  protected Boolean mIsStepRecordEnable;

  @Bindable
  protected Integer mMaxHrAlert;

  @Bindable
  protected Integer mDeviceType;

  @Bindable
  protected DeviceSettingsActionListener mActionHandler;

  @Bindable
  protected XossDeviceConstants.DeviceUIState mDeviceUIState;

  @Bindable
  protected Boolean mIsAlarEnable;

  @Bindable
  protected Boolean mIsDeviceInit;

  @Bindable
  protected Boolean mIsManualMode;

  @Bindable
  protected Boolean mIsManualRecording;

  /**
   * After the component, the root view and the local field count, the constructor takes one view
   * per field, in the order the fields are declared. Many arguments share a type, such as
   * TextView, so swapping two of them would still compile but would store views under the wrong
   * field names.
   */
  protected ActivityXossHeartrateX2ProBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BatteryIndicatorView batteryIndicator, TextView bleLog, Button btnSync,
      LinearLayout deviceActionActionPanel, ProgressBar deviceActionHorProgress,
      TextView deviceActionTvIndicatorWorkout, ImageView deviceStateImgIndicator,
      TextView deviceStateTv, TextView heartrateUnitView, TextView heartrateView,
      ImageView imgStateConnecting, LinearLayout llContent, LinearLayout llHeartrate,
      NoItemClickLinearLayout llHeartrateAlert, LinearLayout llParamContent, ImageView logo,
      TextView manufactureName, TextView modelName, SwitchMaterial swHeartrateAlert,
      SwitchMaterial swStep, TextView tvGoFirmwareUpdate, TextView txtAlert, TextView txtStorage,
      TextView versionName) {
    // Java requires the superclass call to come first, so ViewDataBinding gets the component, the
    // root and the local field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryIndicator = batteryIndicator;
    this.bleLog = bleLog;
    this.btnSync = btnSync;
    this.deviceActionActionPanel = deviceActionActionPanel;
    this.deviceActionHorProgress = deviceActionHorProgress;
    this.deviceActionTvIndicatorWorkout = deviceActionTvIndicatorWorkout;
    this.deviceStateImgIndicator = deviceStateImgIndicator;
    this.deviceStateTv = deviceStateTv;
    this.heartrateUnitView = heartrateUnitView;
    this.heartrateView = heartrateView;
    this.imgStateConnecting = imgStateConnecting;
    this.llContent = llContent;
    this.llHeartrate = llHeartrate;
    this.llHeartrateAlert = llHeartrateAlert;
    this.llParamContent = llParamContent;
    this.logo = logo;
    this.manufactureName = manufactureName;
    this.modelName = modelName;
    this.swHeartrateAlert = swHeartrateAlert;
    this.swStep = swStep;
    this.tvGoFirmwareUpdate = tvGoFirmwareUpdate;
    this.txtAlert = txtAlert;
    this.txtStorage = txtStorage;
    this.versionName = versionName;
  }

  /**
   * The setter is abstract here, so the value that getIsStepRecordEnable returns changes only if
   * the subclass implementation writes mIsStepRecordEnable. The same holds for each setter and
   * getter pair below.
   */
  public abstract void setIsStepRecordEnable(@Nullable Boolean isStepRecordEnable);

  @Nullable
  public Boolean getIsStepRecordEnable() {
    return mIsStepRecordEnable;
  }

  public abstract void setMaxHrAlert(@Nullable Integer maxHrAlert);

  @Nullable
  public Integer getMaxHrAlert() {
    return mMaxHrAlert;
  }

  public abstract void setDeviceType(@Nullable Integer deviceType);

  @Nullable
  public Integer getDeviceType() {
    return mDeviceType;
  }

  public abstract void setActionHandler(@Nullable DeviceSettingsActionListener actionHandler);

  @Nullable
  public DeviceSettingsActionListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState);

  @Nullable
  public XossDeviceConstants.DeviceUIState getDeviceUIState() {
    return mDeviceUIState;
  }

  public abstract void setIsAlarEnable(@Nullable Boolean isAlarEnable);

  @Nullable
  public Boolean getIsAlarEnable() {
    return mIsAlarEnable;
  }

  public abstract void setIsDeviceInit(@Nullable Boolean isDeviceInit);

  @Nullable
  public Boolean getIsDeviceInit() {
    return mIsDeviceInit;
  }

  public abstract void setIsManualMode(@Nullable Boolean isManualMode);

  @Nullable
  public Boolean getIsManualMode() {
    return mIsManualMode;
  }

  public abstract void setIsManualRecording(@Nullable Boolean isManualRecording);

  @Nullable
  public Boolean getIsManualRecording() {
    return mIsManualRecording;
  }

  @NonNull
  public static ActivityXossHeartrateX2ProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload passes the default component from DataBindingUtil, so callers need not supply
    // one. With attachToRoot false, the root is used only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXossHeartrateX2ProBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the returned root view is not attached to anything and
    // gets no layout parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityXossHeartrateX2ProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component arrives as an Object. inflateInternal inflates
    // R.layout.activity_xoss_heartrate_x2_pro under the given root and returns the matching
    // binding, typed as this class.
    return ViewDataBinding.<ActivityXossHeartrateX2ProBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityXossHeartrateX2ProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This works like the four-argument form, called with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityXossHeartrateX2ProBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro, null, false, component);
  }

  /**
   * This binds to a view tree already inflated from this layout, using the default component from
   * DataBindingUtil, instead of inflating a new tree.
   */
  public static ActivityXossHeartrateX2ProBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityXossHeartrateX2ProBinding bind(@NonNull View view,
      @Nullable Object component) {
    // This passes the component, the view and this layout id to the protected static bind of
    // ViewDataBinding. The result is cast, so the view must have come from this layout for the
    // cast to hold.
    return (ActivityXossHeartrateX2ProBinding)bind(component, view, R.layout.activity_xoss_heartrate_x2_pro);
  }
}
