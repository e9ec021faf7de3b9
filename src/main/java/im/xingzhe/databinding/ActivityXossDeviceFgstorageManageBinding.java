/*
 * Binds the activity_xoss_device_fgstorage_manage layout and names none of its child views, so the
 * root from getRoot is the only way into the tree. Static inflate and bind overloads create the
 * binding. Those without a component supply DataBindingUtil's default component and delegate to
 * the deprecated ones, which give ViewDataBinding this layout id.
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
 * Binding of the activity_xoss_device_fgstorage_manage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossDeviceFgstorageManageBinding extends ViewDataBinding {
  /**
   * The class carries no view fields, so construction is pure delegation.
   */
  protected ActivityXossDeviceFgstorageManageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXossDeviceFgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceFgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding for the inflated layout; root receives the view only
    // when attachToRoot is true.
    return ViewDataBinding.<ActivityXossDeviceFgstorageManageBinding>inflateInternal(inflater, R.layout.activity_xoss_device_fgstorage_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossDeviceFgstorageManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceFgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null, so the root view returns detached.
    return ViewDataBinding.<ActivityXossDeviceFgstorageManageBinding>inflateInternal(inflater, R.layout.activity_xoss_device_fgstorage_manage, null, false, component);
  }

  public static ActivityXossDeviceFgstorageManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossDeviceFgstorageManageBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from this layout; otherwise the cast fails.
    return (ActivityXossDeviceFgstorageManageBinding)bind(component, view, R.layout.activity_xoss_device_fgstorage_manage);
  }
}
