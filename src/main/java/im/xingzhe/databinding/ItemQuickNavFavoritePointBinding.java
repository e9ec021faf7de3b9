/*
 * Gives typed access to a favorite-point row that exposes its point-name text view and has no
 * layout variables. Static inflate methods build the row from item_quick_nav_favorite_point, into
 * a parent or detached, and bind attaches to a view already inflated from it. Overloads without a
 * component pass DataBindingUtil's default one to the deprecated forms that do the work.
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
 * Binding of the item_quick_nav_favorite_point layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ItemQuickNavFavoritePointBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvPointName;

  /**
   * tvPointName must already be located in the inflated row; nothing here sets its text.
   */
  protected ItemQuickNavFavoritePointBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvPointName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPointName = tvPointName;
  }

  @NonNull
  public static ItemQuickNavFavoritePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuickNavFavoritePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root at once; false only borrows root's layout parameters.
    return ViewDataBinding.<ItemQuickNavFavoritePointBinding>inflateInternal(inflater, R.layout.item_quick_nav_favorite_point, root, attachToRoot, component);
  }

  @NonNull
  public static ItemQuickNavFavoritePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuickNavFavoritePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemQuickNavFavoritePointBinding>inflateInternal(inflater, R.layout.item_quick_nav_favorite_point, null, false, component);
  }

  public static ItemQuickNavFavoritePointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemQuickNavFavoritePointBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemQuickNavFavoritePointBinding)bind(component, view, R.layout.item_quick_nav_favorite_point);
  }
}
