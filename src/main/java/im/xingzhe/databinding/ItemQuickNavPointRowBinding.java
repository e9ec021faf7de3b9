/*
 * Gives typed access to a point row with an address and a name text view and no layout variables.
 * Static inflate methods build the row from item_quick_nav_point_row, into a parent or detached,
 * and bind attaches to a view already inflated from it. Each overload lacking a component passes
 * DataBindingUtil's default one to the deprecated form that does the work.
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
 * Binding of the item_quick_nav_point_row layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ItemQuickNavPointRowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvPointAddress;

  @NonNull
  public final android.widget.TextView tvPointName;

  /**
   * Address comes before name; both are TextViews, so swapped arguments would compile yet wire the
   * wrong view.
   */
  protected ItemQuickNavPointRowBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvPointAddress, android.widget.TextView tvPointName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPointAddress = tvPointAddress;
    this.tvPointName = tvPointName;
  }

  @NonNull
  public static ItemQuickNavPointRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuickNavPointRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root at once; false only borrows root's layout parameters.
    return ViewDataBinding.<ItemQuickNavPointRowBinding>inflateInternal(inflater, R.layout.item_quick_nav_point_row, root, attachToRoot, component);
  }

  @NonNull
  public static ItemQuickNavPointRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuickNavPointRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemQuickNavPointRowBinding>inflateInternal(inflater, R.layout.item_quick_nav_point_row, null, false, component);
  }

  public static ItemQuickNavPointRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemQuickNavPointRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemQuickNavPointRowBinding)bind(component, view, R.layout.item_quick_nav_point_row);
  }
}
