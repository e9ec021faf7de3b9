/*
 * Gives static entry points that either inflate a layout and return its typed binding, or attach a
 * binding to a view already inflated from that layout. The overloads without a component fetch
 * DataBindingUtil's default component and forward to the deprecated overloads that take one
 * explicitly. Those overloads then call ViewDataBinding.inflateInternal or bind with this class's
 * layout id. The class holds no view fields, so the concrete subclass needs only the root.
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
 * Binding of the activity_xoss_device_home layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossDeviceHomeBinding extends ViewDataBinding {
  /**
   * _localFieldCount tells the base class how many observable fields to track;
   * ActivityXossDeviceHomeBindingImpl passes 0.
   */
  protected ActivityXossDeviceHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXossDeviceHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A null root leaves the new view without a parent, and LayoutInflater then ignores
    // attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXossDeviceHomeBinding>inflateInternal(inflater, R.layout.activity_xoss_device_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossDeviceHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and false, the inflated view comes back detached and takes no layout params
    // from a parent.
    return ViewDataBinding.<ActivityXossDeviceHomeBinding>inflateInternal(inflater, R.layout.activity_xoss_device_home, null, false, component);
  }

  public static ActivityXossDeviceHomeBinding bind(@NonNull View view) {
    // The view must be the root of a view inflated from this layout, or the cast in the overload
    // below does not hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossDeviceHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up a binding by the layout id; the result is cast to this type.
    return (ActivityXossDeviceHomeBinding)bind(component, view, R.layout.activity_xoss_device_home);
  }
}
