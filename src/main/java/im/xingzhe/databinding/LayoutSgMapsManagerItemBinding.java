/*
 * Binding type for layout_sg_maps_manager_item. It has no view fields or variables, only inflate
 * and bind entry points. Every overload ends in ViewDataBinding.inflateInternal or the base bind
 * with that layout id. DataBindingUtil.getDefaultComponent() fills in where no component is
 * passed.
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

public abstract class LayoutSgMapsManagerItemBinding extends ViewDataBinding {
  /**
   * Holds no view references; only the component, root and observed-field count go to
   * ViewDataBinding.
   */
  protected LayoutSgMapsManagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutSgMapsManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSgMapsManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSgMapsManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the row is added to root. With false, root only supplies layout
    // params.
    return ViewDataBinding.<LayoutSgMapsManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_maps_manager_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSgMapsManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the row.
    return ViewDataBinding.<LayoutSgMapsManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_maps_manager_item, null, false, component);
  }

  public static LayoutSgMapsManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSgMapsManagerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_sg_maps_manager_item.
    return (LayoutSgMapsManagerItemBinding)bind(component, view, R.layout.layout_sg_maps_manager_item);
  }
}
