/*
 * Gives typed access to the one view with an id in the activity_xlink_firmware_upgrade_method
 * layout, a LinearLayout container, and creates or attaches the binding. The inflate overloads
 * without a component add DataBindingUtil.getDefaultComponent(). Those with one call
 * ViewDataBinding.inflateInternal with this layout's resource id. bind ties the binding to an
 * existing view through ViewDataBinding.bind.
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
 * Binding of the activity_xlink_firmware_upgrade_method layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXlinkFirmwareUpgradeMethodBinding extends ViewDataBinding {
  /**
   * A container into which code can add child views at run time.
   */
  @NonNull
  public final android.widget.LinearLayout layoutMethodContainer;

  /**
   * The subclass passes the view from slot 1 of its bindings array.
   */
  protected ActivityXlinkFirmwareUpgradeMethodBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout layoutMethodContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMethodContainer = layoutMethodContainer;
  }

  /**
   * With attachToRoot false the parent only lends layout params.
   */
  @NonNull
  public static ActivityXlinkFirmwareUpgradeMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareUpgradeMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkFirmwareUpgradeMethodBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_upgrade_method, root, attachToRoot, component);
  }

  /**
   * Default-component form of the no-parent inflate.
   */
  @NonNull
  public static ActivityXlinkFirmwareUpgradeMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkFirmwareUpgradeMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the tree is returned detached.
    return ViewDataBinding.<ActivityXlinkFirmwareUpgradeMethodBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_upgrade_method, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static ActivityXlinkFirmwareUpgradeMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkFirmwareUpgradeMethodBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ActivityXlinkFirmwareUpgradeMethodBinding)bind(component, view, R.layout.activity_xlink_firmware_upgrade_method);
  }
}
