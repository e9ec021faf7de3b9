/*
 * Gives typed access to the eight views with ids in the activity_xlink_firmware_upgrade layout (a
 * Button, a LinearLayout, a ProgressBar and five TextViews) and creates or attaches the binding.
 * The overloads without a component add DataBindingUtil.getDefaultComponent() and pass on. Those
 * with one call ViewDataBinding.inflateInternal with this layout's resource id. bind goes through
 * ViewDataBinding.bind on a view already inflated from this layout. The fields are final and set
 * only in the constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_xlink_firmware_upgrade layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXlinkFirmwareUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnUpgrade;

  /**
   * A LinearLayout that holds a group of views, so the group can be shown or hidden as one.
   */
  @NonNull
  public final android.widget.LinearLayout panelChangeLog;

  @NonNull
  public final android.widget.ProgressBar progressLoading;

  @NonNull
  public final android.widget.TextView tvChangeLog;

  @NonNull
  public final android.widget.TextView tvDeviceName;

  @NonNull
  public final android.widget.TextView tvFirmwareVersion;

  @NonNull
  public final android.widget.TextView tvHardwareFirmware;

  @NonNull
  public final android.widget.TextView tvModelSerial;

  /**
   * The subclass passes the views in field order, taken from slots 1 to 8 of its bindings array;
   * the two lists must stay aligned.
   */
  protected ActivityXlinkFirmwareUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnUpgrade, android.widget.LinearLayout panelChangeLog, android.widget.ProgressBar progressLoading, android.widget.TextView tvChangeLog, android.widget.TextView tvDeviceName, android.widget.TextView tvFirmwareVersion, android.widget.TextView tvHardwareFirmware, android.widget.TextView tvModelSerial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpgrade = btnUpgrade;
    this.panelChangeLog = panelChangeLog;
    this.progressLoading = progressLoading;
    this.tvChangeLog = tvChangeLog;
    this.tvDeviceName = tvDeviceName;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvHardwareFirmware = tvHardwareFirmware;
    this.tvModelSerial = tvModelSerial;
  }

  /**
   * With attachToRoot false the parent only lends layout params.
   */
  @NonNull
  public static ActivityXlinkFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_xlink_firmware_upgrade and returns the binding tied to its root;
   * the component may be null.
   */
  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkFirmwareUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_upgrade, root, attachToRoot, component);
  }

  /**
   * Default-component form of the no-parent inflate.
   */
  @NonNull
  public static ActivityXlinkFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the root view stays detached.
    return ViewDataBinding.<ActivityXlinkFirmwareUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_upgrade, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static ActivityXlinkFirmwareUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkFirmwareUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ActivityXlinkFirmwareUpgradeBinding)bind(component, view, R.layout.activity_xlink_firmware_upgrade);
  }
}
