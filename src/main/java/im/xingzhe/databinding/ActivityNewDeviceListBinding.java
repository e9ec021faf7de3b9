/*
 * Gives typed access to the activity_new_device_list layout, whose only exposed view is the
 * LinearLayout held in main, and supplies inflate and bind factories. The short overloads resolve
 * DataBindingUtil's default component and forward to the deprecated ones. Those pass
 * R.layout.activity_new_device_list to ViewDataBinding and cast the result to this abstract type.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivityNewDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout main;

  /**
   * main is assigned once here and never changes. The subclass passes in the root view itself.
   */
  protected ActivityNewDeviceListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout main) {
    super(_bindingComponent, _root, _localFieldCount);
    this.main = main;
  }

  @NonNull
  public static ActivityNewDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and no attach, so the caller must add the returned root to a hierarchy
    // itself.
    return (ActivityNewDeviceListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_device_list, null, false, component);
  }

  @NonNull
  public static ActivityNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityNewDeviceListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_device_list, root, attachToRoot, component);
  }

  public static ActivityNewDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from activity_new_device_list.
    return (ActivityNewDeviceListBinding)bind(component, view, R.layout.activity_new_device_list);
  }
}
