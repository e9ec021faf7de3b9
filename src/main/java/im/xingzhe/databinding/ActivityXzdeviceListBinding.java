/*
 * Gives the typed ways to get a binding for the activity_xzdevice_list tree. Each inflate overload
 * and bind reach ViewDataBinding with R.layout.activity_xzdevice_list. Overloads without a
 * component first add DataBindingUtil.getDefaultComponent(). With no view fields or variables
 * declared, the subclass instance returned carries all the state.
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
 * Binding of the activity_xzdevice_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXzdeviceListBinding extends ViewDataBinding {
  /**
   * Passes the component, root and observed-field count to ViewDataBinding; the subclass passes 0.
   */
  protected ActivityXzdeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXzdeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXzdeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates under root, attaching only when attachToRoot is true, and returns
    // the binding of the inflated tree.
    return ViewDataBinding.<ActivityXzdeviceListBinding>inflateInternal(inflater, R.layout.activity_xzdevice_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXzdeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXzdeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with false leaves the returned root detached for the caller to add.
    return ViewDataBinding.<ActivityXzdeviceListBinding>inflateInternal(inflater, R.layout.activity_xzdevice_list, null, false, component);
  }

  public static ActivityXzdeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXzdeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityXzdeviceListBinding)bind(component, view, R.layout.activity_xzdevice_list);
  }
}
