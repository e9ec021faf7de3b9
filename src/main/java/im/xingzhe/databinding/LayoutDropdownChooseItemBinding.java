/*
 * Gives typed access to one dropdown-choose row, made of an image and a title. The inflate
 * overloads without a component use DataBindingUtil.getDefaultComponent(), and every inflate and
 * bind overload goes to ViewDataBinding with R.layout.layout_dropdown_choose_item.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutDropdownChooseItemBinding extends ViewDataBinding {
  /**
   * Receives the constructor's image parameter, which the concrete subclass takes from the view
   * with R.id.image.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Taken from the view with R.id.title in the inflated row.
   */
  @NonNull
  public final TextView title;

  protected LayoutDropdownChooseItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = image;
    this.title = title;
  }

  @NonNull
  public static LayoutDropdownChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDropdownChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDropdownChooseItemBinding>inflateInternal(inflater, R.layout.layout_dropdown_choose_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDropdownChooseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDropdownChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the root detached, so the caller must add it to a parent.
    return ViewDataBinding.<LayoutDropdownChooseItemBinding>inflateInternal(inflater, R.layout.layout_dropdown_choose_item, null, false, component);
  }

  public static LayoutDropdownChooseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDropdownChooseItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Succeeds only for a view inflated from layout_dropdown_choose_item.
    return (LayoutDropdownChooseItemBinding)bind(component, view, R.layout.layout_dropdown_choose_item);
  }
}
