/*
 * Gives static entry points that inflate a layout into a typed binding or attach one to a view
 * already inflated from it. The class declares no view fields, so its concrete subclass passes
 * only the root and the count of observed fields. Overloads without a component fetch
 * DataBindingUtil's default component and forward to the deprecated ones that take it. Those
 * deprecated overloads call ViewDataBinding.inflateInternal or bind with this class's layout id.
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
 * Binding of the activity_xoss_heartrate_x2_pro_storage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossHeartrateX2ProStorageBinding extends ViewDataBinding {
  protected ActivityXossHeartrateX2ProStorageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // ActivityXossHeartrateX2ProStorageBindingImpl passes 0 here, so the base class tracks no
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXossHeartrateX2ProStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When root is null the view gets no parent, and attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossHeartrateX2ProStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this class's layout and returns the binding typed by the explicit
    // type argument.
    return ViewDataBinding.<ActivityXossHeartrateX2ProStorageBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro_storage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossHeartrateX2ProStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossHeartrateX2ProStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root.
    return ViewDataBinding.<ActivityXossHeartrateX2ProStorageBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro_storage, null, false, component);
  }

  public static ActivityXossHeartrateX2ProStorageBinding bind(@NonNull View view) {
    // The view must be a root inflated from this layout for the cast below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossHeartrateX2ProStorageBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind picks the binding by layout id, and the cast narrows it to this type.
    return (ActivityXossHeartrateX2ProStorageBinding)bind(component, view, R.layout.activity_xoss_heartrate_x2_pro_storage);
  }
}
