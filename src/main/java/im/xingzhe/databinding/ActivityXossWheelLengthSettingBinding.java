/*
 * Gives static entry points that inflate a layout and return its typed binding, or attach a
 * binding to a view that already exists. The class holds no view fields, so the concrete subclass
 * passes only the root and an observed-field count. Each overload without a component fetches
 * DataBindingUtil's default component and forwards to the deprecated one that takes it. That
 * overload calls inflateInternal or the base bind with this class's layout id.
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
 * Binding of the activity_xoss_wheel_length_setting layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossWheelLengthSettingBinding extends ViewDataBinding {
  protected ActivityXossWheelLengthSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // ActivityXossWheelLengthSettingBindingImpl passes 0, so no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXossWheelLengthSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // If root is null there is no parent, and attachToRoot is ignored by LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossWheelLengthSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this class's layout and returns the binding typed by the explicit
    // type argument.
    return ViewDataBinding.<ActivityXossWheelLengthSettingBinding>inflateInternal(inflater, R.layout.activity_xoss_wheel_length_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossWheelLengthSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossWheelLengthSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent, leaving the caller to add the root to a container.
    return ViewDataBinding.<ActivityXossWheelLengthSettingBinding>inflateInternal(inflater, R.layout.activity_xoss_wheel_length_setting, null, false, component);
  }

  public static ActivityXossWheelLengthSettingBinding bind(@NonNull View view) {
    // The view must be a root inflated from this layout for the cast below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossWheelLengthSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is found by layout id and narrowed to this type by the cast.
    return (ActivityXossWheelLengthSettingBinding)bind(component, view, R.layout.activity_xoss_wheel_length_setting);
  }
}
