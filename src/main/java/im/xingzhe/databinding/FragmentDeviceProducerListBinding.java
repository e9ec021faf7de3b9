/*
 * Declares the binding type for the producer-list layout. It has no view fields, only the
 * ActionHandler2 that receives the list's click events. The inflate overloads inflate
 * fragment_device_producer_list through ViewDataBinding.inflateInternal, with or without a parent,
 * and the bind overloads attach to a root that already exists. The concrete subclass keeps the
 * clickable rows and wires them to the handler. Until a handler is set, clicks on those rows do
 * nothing.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_device_producer_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentDeviceProducerListBinding extends ViewDataBinding {
  /**
   * The subclass reads this at click time, so a new handler takes effect on the next click without
   * rebinding any view.
   */
  @Bindable
  protected im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 mActionHandler;

  /**
   * No views are passed up here; the subclass holds its rows in private fields.
   */
  protected FragmentDeviceProducerListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores the value, sets a dirty bit, notifies property id 2 and requests a rebind.
   */
  public abstract void setActionHandler(@Nullable im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 actionHandler);

  @Nullable
  public im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 getActionHandler() {
    // Null until setActionHandler has been called.
    return mActionHandler;
  }

  @NonNull
  public static FragmentDeviceProducerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, so any adapters registered there
    // apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceProducerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceProducerListBinding>inflateInternal(inflater, R.layout.fragment_device_producer_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceProducerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceProducerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree comes back detached for the caller to
    // place.
    return ViewDataBinding.<FragmentDeviceProducerListBinding>inflateInternal(inflater, R.layout.fragment_device_producer_list, null, false, component);
  }

  /**
   * view must be the root of this layout.
   */
  public static FragmentDeviceProducerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceProducerListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDeviceProducerListBinding)bind(component, view, R.layout.fragment_device_producer_list);
  }
}
