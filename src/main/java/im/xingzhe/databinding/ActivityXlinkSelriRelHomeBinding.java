/*
 * Holds typed handles for every id-bearing view of the activity_xlink_bike_computer_home layout,
 * one bindable action-handler property, and static factories that inflate or bind that layout. The
 * data binding library builds a concrete subclass that locates the views and passes them, in
 * parameter order, to the protected constructor, which stores each one in a final field. The
 * handler is read through getActionHandler and written through the abstract setActionHandler.
 * Every factory uses the same layout id, so each yields a binding over that one view tree.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.util.ui.AlphaLinearLayout;
import im.xingzhe.view.sport.DragStopView;
import im.xingzhe.xlink.home.selrirel.SelriRelActions;

public abstract class ActivityXlinkSelriRelHomeBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor. Its declared type is the class
   * the subclass casts to, so changing a view's class in the layout also means changing the type
   * of its field here.
   */
  @NonNull
  public final DragStopView controlDragStopView;

  @NonNull
  public final LinearLayout deviceActionActionPanel;

  @NonNull
  public final ImageView deviceConnectedSymbol;

  @NonNull
  public final ImageView imageSyncEphemeris;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView imgOption;

  @NonNull
  public final ImageView ivNavIcon;

  @NonNull
  public final ImageView ivRoNavIcon;

  @NonNull
  public final LinearLayout llConnectLost;

  @NonNull
  public final LinearLayout llDeviceState;

  @NonNull
  public final LinearLayoutCompat llMenu;

  @NonNull
  public final ProgressBar progressConnecting;

  @NonNull
  public final ProgressBar progressSyncing;

  /**
   * Several rows are typed as the app's AlphaLinearLayout rather than a plain LinearLayout, so
   * code holding them gets that class's API.
   */
  @NonNull
  public final AlphaLinearLayout rowAutoSyncStorageUsage;

  @NonNull
  public final AlphaLinearLayout rowAutoSyncWorkouts;

  @NonNull
  public final AlphaLinearLayout rowEphemerisSync;

  @NonNull
  public final AlphaLinearLayout rowFirmwareUpgradeDfuFile;

  @NonNull
  public final AlphaLinearLayout rowHelpCenter;

  @NonNull
  public final AlphaLinearLayout rowManual;

  @NonNull
  public final LinearLayout rowNavigationActions;

  @NonNull
  public final AlphaLinearLayout rowPanels;

  @NonNull
  public final AlphaLinearLayout rowSetting;

  @NonNull
  public final AlphaLinearLayout rowXButtonCustom;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final SwitchMaterial switchAutoSyncWorkouts;

  @NonNull
  public final TextView tvCancelSync;

  @NonNull
  public final TextView tvDeviceFirmWareVersion;

  @NonNull
  public final TextView tvDeviceState;

  @NonNull
  public final TextView tvDevices;

  @NonNull
  public final TextView tvEphemerisExpiresIn;

  @NonNull
  public final TextView tvGoFirmwareUpdate;

  @NonNull
  public final TextView tvHowToRebootBLE;

  @NonNull
  public final TextView tvLastSyncTime;

  @NonNull
  public final TextView tvNavText;

  /**
   * Despite the tv prefix, this is a LinearLayout, not a TextView. The same holds for
   * tvLordevioNav, so casting either to TextView fails.
   */
  @NonNull
  public final LinearLayout tvQuickNav;

  /**
   * tvReConnect and tvUpdate are Buttons despite the tv prefix, so they must be referenced as
   * Button or one of its supertypes.
   */
  @NonNull
  public final Button tvReConnect;

  @NonNull
  public final TextView tvRoNavText;

  @NonNull
  public final LinearLayout tvLordevioNav;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvSyncCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button tvUpdate;

  /**
   * Null until setActionHandler is called. The Bindable annotation gives it a generated property
   * id that can be passed to notifyPropertyChanged.
   */
  @Bindable
  protected SelriRelActions mActionHandler;

  /**
   * Parameters follow the field order one to one. Callers must pass the views in exactly this
   * order, because swapping two adjacent parameters of the same type, such as two ImageViews,
   * would still compile.
   */
  protected ActivityXlinkSelriRelHomeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DragStopView controlDragStopView, LinearLayout deviceActionActionPanel,
      ImageView deviceConnectedSymbol, ImageView imageSyncEphemeris, ImageView imgDevice,
      ImageView imgOption, ImageView ivNavIcon, ImageView ivRoNavIcon, LinearLayout llConnectLost,
      LinearLayout llDeviceState, LinearLayoutCompat llMenu, ProgressBar progressConnecting,
      ProgressBar progressSyncing, AlphaLinearLayout rowAutoSyncStorageUsage,
      AlphaLinearLayout rowAutoSyncWorkouts, AlphaLinearLayout rowEphemerisSync,
      AlphaLinearLayout rowFirmwareUpgradeDfuFile, AlphaLinearLayout rowHelpCenter,
      AlphaLinearLayout rowManual, LinearLayout rowNavigationActions, AlphaLinearLayout rowPanels,
      AlphaLinearLayout rowSetting, AlphaLinearLayout rowXButtonCustom,
      SwipeRefreshLayout swipeRefresh, SwitchMaterial switchAutoSyncWorkouts, TextView tvCancelSync,
      TextView tvDeviceFirmWareVersion, TextView tvDeviceState, TextView tvDevices,
      TextView tvEphemerisExpiresIn, TextView tvGoFirmwareUpdate, TextView tvHowToRebootBLE,
      TextView tvLastSyncTime, TextView tvNavText, LinearLayout tvQuickNav, Button tvReConnect,
      TextView tvRoNavText, LinearLayout tvLordevioNav, TextView tvStorage, TextView tvSyncCount,
      TextView tvTitle, Button tvUpdate) {
    // The base constructor records the root and sets up tracking for _localFieldCount observable
    // fields before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.controlDragStopView = controlDragStopView;
    this.deviceActionActionPanel = deviceActionActionPanel;
    this.deviceConnectedSymbol = deviceConnectedSymbol;
    this.imageSyncEphemeris = imageSyncEphemeris;
    this.imgDevice = imgDevice;
    this.imgOption = imgOption;
    this.ivNavIcon = ivNavIcon;
    this.ivRoNavIcon = ivRoNavIcon;
    this.llConnectLost = llConnectLost;
    this.llDeviceState = llDeviceState;
    this.llMenu = llMenu;
    this.progressConnecting = progressConnecting;
    this.progressSyncing = progressSyncing;
    this.rowAutoSyncStorageUsage = rowAutoSyncStorageUsage;
    this.rowAutoSyncWorkouts = rowAutoSyncWorkouts;
    this.rowEphemerisSync = rowEphemerisSync;
    this.rowFirmwareUpgradeDfuFile = rowFirmwareUpgradeDfuFile;
    this.rowHelpCenter = rowHelpCenter;
    this.rowManual = rowManual;
    this.rowNavigationActions = rowNavigationActions;
    this.rowPanels = rowPanels;
    this.rowSetting = rowSetting;
    this.rowXButtonCustom = rowXButtonCustom;
    this.swipeRefresh = swipeRefresh;
    this.switchAutoSyncWorkouts = switchAutoSyncWorkouts;
    this.tvCancelSync = tvCancelSync;
    this.tvDeviceFirmWareVersion = tvDeviceFirmWareVersion;
    this.tvDeviceState = tvDeviceState;
    this.tvDevices = tvDevices;
    this.tvEphemerisExpiresIn = tvEphemerisExpiresIn;
    this.tvGoFirmwareUpdate = tvGoFirmwareUpdate;
    this.tvHowToRebootBLE = tvHowToRebootBLE;
    this.tvLastSyncTime = tvLastSyncTime;
    this.tvNavText = tvNavText;
    this.tvQuickNav = tvQuickNav;
    this.tvReConnect = tvReConnect;
    this.tvRoNavText = tvRoNavText;
    this.tvLordevioNav = tvLordevioNav;
    this.tvStorage = tvStorage;
    this.tvSyncCount = tvSyncCount;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
  }

  @Nullable
  public SelriRelActions getActionHandler() {
    // Returns the field as last set, possibly null, with no copy made.
    return mActionHandler;
  }

  /**
   * Declared abstract, so the generated subclass supplies the body.
   */
  public abstract void setActionHandler(@Nullable SelriRelActions actionHandler);

  @NonNull
  public static ActivityXlinkSelriRelHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the DataBindingComponent set through DataBindingUtil.setDefaultComponent, or null if
    // none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkSelriRelHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent with attachToRoot false returns a detached root. inflateInternal is
    // generic in its return type, so no cast is needed here.
    return ActivityXlinkSelriRelHomeBinding.inflateInternal(inflater, R.layout.activity_xlink_bike_computer_home, null, false, component);
  }

  @NonNull
  public static ActivityXlinkSelriRelHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Like the detached overload, but the caller supplies a parent for layout parameters and
    // chooses whether to attach to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkSelriRelHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ActivityXlinkSelriRelHomeBinding.inflateInternal(inflater, R.layout.activity_xlink_bike_computer_home, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view of activity_xlink_bike_computer_home instead of creating a new
   * one.
   */
  public static ActivityXlinkSelriRelHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkSelriRelHomeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because this bind helper returns a plain ViewDataBinding.
    return (ActivityXlinkSelriRelHomeBinding)bind(component, view, R.layout.activity_xlink_bike_computer_home);
  }
}
