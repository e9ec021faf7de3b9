/*
 * Exposes two views and two bindable inputs of the layout_sg_lordevio_manager_item layout. The
 * views are a checkbox and a root NoItemClickLinearLayout; the inputs are a Route and an edit-mode
 * Boolean. The setters are abstract, so the concrete binding can mark what changed and rebind. The
 * getters just return the protected fields that binding writes. Inflate and bind overloads fill in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Route;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class LayoutSgLordevioManagerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final NoItemClickLinearLayout llRoot;

  /**
   * Written by the subclass setter. The concrete binding reads its size and rid when it rebinds.
   */
  @Bindable
  protected Route route;

  /**
   * Boxed, so it may be null. The concrete binding passes it unchanged to
   * BindingAdapters.visibility for the checkbox.
   */
  @Bindable
  protected Boolean isEditMode;

  protected LayoutSgLordevioManagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, NoItemClickLinearLayout llRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.llRoot = llRoot;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind; the concrete one also
   * notifies property 181.
   */
  public abstract void setRoute(@Nullable Route route);

  @Nullable
  public Route getRoute() {
    return this.route;
  }

  @NonNull
  public static LayoutSgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the row is added to root. With false, root only supplies layout
    // params.
    return ViewDataBinding.<LayoutSgLordevioManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_lordevio_manager_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSgLordevioManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_lordevio_manager_item, null, false, component);
  }

  public static LayoutSgLordevioManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSgLordevioManagerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from layout_sg_lordevio_manager_item.
    return (LayoutSgLordevioManagerItemBinding)bind(component, view, R.layout.layout_sg_lordevio_manager_item);
  }

  /**
   * The value reaches the checkbox only on the next executeBindings, not right away.
   */
  public abstract void setIsEditMode(@Nullable Boolean isEditMode);

  @Nullable
  public Boolean getIsEditMode() {
    return this.isEditMode;
  }
}
