/*
 * Gives callers typed ways to inflate or bind the layout_route_book_search_item layout, each
 * ending in the data-binding library's inflateInternal or bind with that layout's id. The
 * overloads without a component pass DataBindingUtil's default component on to the deprecated
 * ones, which do the work; the class holds no views or variables of its own.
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
 * Binding of the layout_route_book_search_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutLordeVioSearchItemBinding extends ViewDataBinding {
  protected LayoutLordeVioSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutLordeVioSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A null root leaves the inflated view unattached whatever attachToRoot says; when a root is
    // given, it still supplies the view's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordeVioSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordeVioSearchItemBinding>inflateInternal(inflater, R.layout.layout_route_book_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLordeVioSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordeVioSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToRoot false: the view comes back detached, and the caller must add it
    // to a parent.
    return ViewDataBinding.<LayoutLordeVioSearchItemBinding>inflateInternal(inflater, R.layout.layout_route_book_search_item, null, false, component);
  }

  public static LayoutLordeVioSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordeVioSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutLordeVioSearchItemBinding)bind(component, view, R.layout.layout_route_book_search_item);
  }
}
