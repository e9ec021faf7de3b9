/*
 * Declares the binding type for the activity_sgother_device layout, exposing one bindable
 * DeviceListClickListener. Every inflate and bind overload ends up in ViewDataBinding's
 * inflateInternal or bind with that layout id. The overloads without a component use
 * DataBindingUtil's default component.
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
import im.xingzhe.devicelist.DeviceListClickListener;

public abstract class ActivitySgotherDeviceBinding extends ViewDataBinding {
  @Bindable
  protected DeviceListClickListener mAction;

  protected ActivitySgotherDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores the listener and schedules a rebind; getAction returns whatever was last
   * stored.
   */
  public abstract void setAction(@Nullable DeviceListClickListener action);

  @Nullable
  public DeviceListClickListener getAction() {
    return mAction;
  }

  @NonNull
  public static ActivitySgotherDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySgotherDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root with attachToRoot false uses root only for layout parameters.
    return ViewDataBinding.<ActivitySgotherDeviceBinding>inflateInternal(inflater, R.layout.activity_sgother_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySgotherDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySgotherDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySgotherDeviceBinding>inflateInternal(inflater, R.layout.activity_sgother_device, null, false, component);
  }

  public static ActivitySgotherDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySgotherDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view was inflated from activity_sgother_device.
    return (ActivitySgotherDeviceBinding)bind(component, view, R.layout.activity_sgother_device);
  }
}
