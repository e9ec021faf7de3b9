/*
 * Gives typed access to the two buttons with ids in the activity_xlink_firmware_wifi_upgrade
 * layout and creates or attaches the binding. The inflate overloads without a component add
 * DataBindingUtil.getDefaultComponent() and pass on. Those with one call
 * ViewDataBinding.inflateInternal with this layout's resource id. bind goes through
 * ViewDataBinding.bind, which expects a view already inflated from this layout.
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
 * Binding of the activity_xlink_firmware_wifi_upgrade layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXlinkFirmwareWifiUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnWifiUpgradeDone;

  @NonNull
  public final android.widget.Button btnWifiUpgradeGuide;

  /**
   * The arguments follow field order and come from slots 1 and 2 of the subclass's bindings array.
   */
  protected ActivityXlinkFirmwareWifiUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnWifiUpgradeDone, android.widget.Button btnWifiUpgradeGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnWifiUpgradeDone = btnWifiUpgradeDone;
    this.btnWifiUpgradeGuide = btnWifiUpgradeGuide;
  }

  /**
   * With attachToRoot false the parent only lends layout params; with true the root is added to
   * it.
   */
  @NonNull
  public static ActivityXlinkFirmwareWifiUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_xlink_firmware_wifi_upgrade and returns the binding tied to its
   * root; the component may be null.
   */
  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareWifiUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkFirmwareWifiUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_wifi_upgrade, root, attachToRoot, component);
  }

  /**
   * Default-component form of the no-parent inflate.
   */
  @NonNull
  public static ActivityXlinkFirmwareWifiUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareWifiUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the root view stays detached.
    return ViewDataBinding.<ActivityXlinkFirmwareWifiUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_wifi_upgrade, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static ActivityXlinkFirmwareWifiUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkFirmwareWifiUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ActivityXlinkFirmwareWifiUpgradeBinding)bind(component, view, R.layout.activity_xlink_firmware_wifi_upgrade);
  }
}
