/*
 * Exposes the two TextViews of the device-status timeout sheet as final fields, set once by the
 * protected constructor. The inflate overloads inflate fragment_device_status_timeout_sheet
 * through ViewDataBinding.inflateInternal, and bind attaches to a root that is already inflated.
 * Both return the concrete subclass, which finds the two views by id and passes them in. The
 * layout declares no variables, so there is no getter or setter for one here.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import im.xingzhe.R;

/**
 * Binding of the fragment_device_status_timeout_sheet layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentDeviceStatusTimeoutSheetBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnViewMore;

  @NonNull
  public final TextView tvClose;

  /**
   * The order is btnViewMore then tvClose. The subclass must pass its slots in this parameter
   * order, which is not the order of its id map.
   */
  protected FragmentDeviceStatusTimeoutSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnViewMore, TextView tvClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnViewMore = btnViewMore;
    this.tvClose = tvClose;
  }

  @NonNull
  public static FragmentDeviceStatusTimeoutSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, so any adapters registered there
    // apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceStatusTimeoutSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches the tree to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentDeviceStatusTimeoutSheetBinding>inflateInternal(inflater, R.layout.fragment_device_status_timeout_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceStatusTimeoutSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceStatusTimeoutSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree comes back detached for the caller to
    // place.
    return ViewDataBinding.<FragmentDeviceStatusTimeoutSheetBinding>inflateInternal(inflater, R.layout.fragment_device_status_timeout_sheet, null, false, component);
  }

  /**
   * view must be the root of this layout.
   */
  public static FragmentDeviceStatusTimeoutSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceStatusTimeoutSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDeviceStatusTimeoutSheetBinding)bind(component, view, R.layout.fragment_device_status_timeout_sheet);
  }
}
