/*
 * Exposes the single Button of the activity_xoss_device_connect_failed layout as a final field and
 * provides factories for the binding. The inflate and bind overloads without a component look up
 * DataBindingUtil's default component and forward to the deprecated ones. Those hand the layout id
 * to ViewDataBinding, and the subclass resolves the button and calls the constructor.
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
 * Binding of the activity_xoss_device_connect_failed layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossDeviceConnectFailedBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnMore;

  /**
   * btnMore is assigned once here and stays the same for the life of the binding.
   */
  protected ActivityXossDeviceConnectFailedBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMore = btnMore;
  }

  @NonNull
  public static ActivityXossDeviceConnectFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceConnectFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; root gains the view only when
    // attachToRoot is true, otherwise it only supplies layout params.
    return ViewDataBinding.<ActivityXossDeviceConnectFailedBinding>inflateInternal(inflater, R.layout.activity_xoss_device_connect_failed, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossDeviceConnectFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceConnectFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the root view is returned detached, and attachToRoot is fixed at
    // false.
    return ViewDataBinding.<ActivityXossDeviceConnectFailedBinding>inflateInternal(inflater, R.layout.activity_xoss_device_connect_failed, null, false, component);
  }

  public static ActivityXossDeviceConnectFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossDeviceConnectFailedBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for this layout id on the view; the cast relies on the view coming from
    // this layout.
    return (ActivityXossDeviceConnectFailedBinding)bind(component, view, R.layout.activity_xoss_device_connect_failed);
  }
}
