/*
 * Abstract binding for the xoss_wheel_len_item layout that exposes its container, descriptionView
 * and lengthView to callers. The inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or bind with that layout id, using DataBindingUtil's default
 * component unless a component is passed.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class XossWheelLenItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView lengthView;

  /**
   * Receives the three views already resolved by the subclass; _localFieldCount is the number of
   * observable fields, 0 for XossWheelLenItemBindingImpl.
   */
  protected XossWheelLenItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView descriptionView, TextView lengthView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.descriptionView = descriptionView;
    this.lengthView = lengthView;
  }

  @NonNull
  public static XossWheelLenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static XossWheelLenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XossWheelLenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the returned binding's
    // root is not added to it.
    return ViewDataBinding.<XossWheelLenItemBinding>inflateInternal(inflater, R.layout.xoss_wheel_len_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static XossWheelLenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is inflated without layout parameters from a parent.
    return ViewDataBinding.<XossWheelLenItemBinding>inflateInternal(inflater, R.layout.xoss_wheel_len_item, null, false, component);
  }

  public static XossWheelLenItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static XossWheelLenItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from xoss_wheel_len_item, for example an item view created
    // without these inflate methods.
    return (XossWheelLenItemBinding)bind(component, view, R.layout.xoss_wheel_len_item);
  }
}
