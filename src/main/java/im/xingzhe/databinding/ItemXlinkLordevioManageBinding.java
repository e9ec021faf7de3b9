/*
 * Gives typed access to a manage row's check box and its tvSub and tvTitle text views; the layout
 * has no variables, so nothing here sets their state or text. Static inflate methods build the row
 * from item_xlink_lordevio_manage, into a parent or detached, and bind attaches to a view already
 * inflated from it. Overloads without a component pass DataBindingUtil's default one to the
 * deprecated forms that do the work.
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
 * Binding of the item_xlink_lordevio_manage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ItemXlinkLordevioManageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox cb;

  @NonNull
  public final android.widget.TextView tvSub;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * tvSub and tvTitle share a type, so swapping them would compile yet wire the wrong view.
   */
  protected ItemXlinkLordevioManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox cb, android.widget.TextView tvSub, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cb = cb;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemXlinkLordevioManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the row to root at once; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkLordevioManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemXlinkLordevioManageBinding>inflateInternal(inflater, R.layout.item_xlink_lordevio_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemXlinkLordevioManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkLordevioManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemXlinkLordevioManageBinding>inflateInternal(inflater, R.layout.item_xlink_lordevio_manage, null, false, component);
  }

  public static ItemXlinkLordevioManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemXlinkLordevioManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemXlinkLordevioManageBinding)bind(component, view, R.layout.item_xlink_lordevio_manage);
  }
}
