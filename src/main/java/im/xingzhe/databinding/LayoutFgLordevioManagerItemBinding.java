/*
 * Declares the typed views and the two bindable variables of the lordevio manager row, while the
 * concrete subclass decides how the variables reach the views. Callers set route and isEditMode
 * through the abstract setters and read them back through the plain getters. Instances come from
 * the inflate and bind overloads, which all target R.layout.layout_fg_lordevio_manager_item.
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
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

/**
 * Row binding for one lordevio. It holds two variables: route supplies the text, and isEditMode
 * shows or hides the checkbox.
 */
public abstract class LayoutFgLordevioManagerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  /**
   * This is also the root view of the row, because the concrete subclass passes slot 0 of its
   * bindings for it.
   */
  @NonNull
  public final NoItemClickLinearLayout rootLayout;

  /**
   * Boxed, so it can be null; the subclass passes the value unchanged to
   * BindingAdapters.visibility.
   */
  @Bindable
  protected Boolean isEditMode;

  /**
   * Read by the subclass on each binding pass; a null route still leads to the name text being
   * formatted.
   */
  @Bindable
  protected LordevioStruct route;

  protected LayoutFgLordevioManagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, NoItemClickLinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.rootLayout = rootLayout;
  }

  /**
   * The implementation stores the value, marks it dirty and requests a rebind, so the view changes
   * on the next pass rather than at once.
   */
  public abstract void setIsEditMode(@Nullable Boolean isEditMode);

  @Nullable
  public Boolean getIsEditMode() {
    return isEditMode;
  }

  public abstract void setRoute(@Nullable LordevioStruct route);

  /**
   * Returns the last value set, which may not be on screen yet if a rebind is still pending.
   */
  @Nullable
  public LordevioStruct getRoute() {
    return route;
  }

  @NonNull
  public static LayoutFgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFgLordevioManagerItemBinding>inflateInternal(inflater, R.layout.layout_fg_lordevio_manager_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFgLordevioManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller attaches the root.
    return ViewDataBinding.<LayoutFgLordevioManagerItemBinding>inflateInternal(inflater, R.layout.layout_fg_lordevio_manager_item, null, false, component);
  }

  public static LayoutFgLordevioManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFgLordevioManagerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from layout_fg_lordevio_manager_item for this cast to
    // hold.
    return (LayoutFgLordevioManagerItemBinding)bind(component, view, R.layout.layout_fg_lordevio_manager_item);
  }
}
