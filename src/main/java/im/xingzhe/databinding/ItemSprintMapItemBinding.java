/*
 * Gives typed access to a sprint map row that exposes no views and carries one SprintMapItem as
 * its view model. Static inflate methods build the row from item_sprint_map_item, into a parent or
 * detached, and bind attaches to a view already inflated from it. Overloads without a component
 * pass DataBindingUtil's default one on to the deprecated forms. The abstract setViewModel must
 * store the value in mViewModel for getViewModel to return it.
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
 * Binding of the item_sprint_map_item layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class ItemSprintMapItemBinding extends ViewDataBinding {
  /**
   * Null until setViewModel stores a value; readers must handle null.
   */
  @Bindable
  protected im.xingzhe.databinding.sprint.SprintMapItem mViewModel;

  /**
   * No view fields exist, so only the component, root and local field count reach the base.
   */
  protected ItemSprintMapItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintMapItem viewModel);

  @Nullable
  public im.xingzhe.databinding.sprint.SprintMapItem getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemSprintMapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSprintMapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSprintMapItemBinding>inflateInternal(inflater, R.layout.item_sprint_map_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSprintMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSprintMapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false give a detached row the caller must add to a view group.
    return ViewDataBinding.<ItemSprintMapItemBinding>inflateInternal(inflater, R.layout.item_sprint_map_item, null, false, component);
  }

  public static ItemSprintMapItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSprintMapItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSprintMapItemBinding)bind(component, view, R.layout.item_sprint_map_item);
  }
}
