/*
 * Typed binding for a layout that exposes one view with an id, navHostFragment, a
 * FragmentContainerView. The concrete subclass passes that view to the protected constructor.
 * Static inflate overloads create the view tree and the binding in one step, while the bind
 * overloads wrap a view that already exists. Any overload without a component uses
 * DataBindingUtil's default one and forwards to the deprecated overload that takes a component,
 * and that overload calls into ViewDataBinding with this class's layout id.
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
 * Binding of the activity_xoss_device_sgstorage_manage layout, as the data-binding compiler writes it: the views with an id that
 * the code uses.
 */
public abstract class ActivityXossDeviceSgstorageManageBinding extends ViewDataBinding {
  @NonNull
  public final androidx.fragment.app.FragmentContainerView navHostFragment;

  protected ActivityXossDeviceSgstorageManageBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.fragment.app.FragmentContainerView navHostFragment) {
    // The base class is built first; navHostFragment is assigned only after the base constructor
    // returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public static ActivityXossDeviceSgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // If root is null, attachToRoot is ignored and the view is returned without a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceSgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this class's layout and returns the binding for it, typed through
    // the explicit type argument.
    return ViewDataBinding.<ActivityXossDeviceSgstorageManageBinding>inflateInternal(inflater, R.layout.activity_xoss_device_sgstorage_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossDeviceSgstorageManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceSgstorageManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false: the result is detached and the caller must add it to a container.
    return ViewDataBinding.<ActivityXossDeviceSgstorageManageBinding>inflateInternal(inflater, R.layout.activity_xoss_device_sgstorage_manage, null, false, component);
  }

  public static ActivityXossDeviceSgstorageManageBinding bind(@NonNull View view) {
    // Expects the root of a view inflated from this layout, because the overload below casts the
    // result.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossDeviceSgstorageManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind picks the binding by layout id; the cast narrows it to this type.
    return (ActivityXossDeviceSgstorageManageBinding)bind(component, view, R.layout.activity_xoss_device_sgstorage_manage);
  }
}
