/*
 * Gives typed access to three TextViews of the fragment_route_book_pre_view_map layout, named for
 * a title, a distance and a description. The static inflate and bind methods pass the layout id to
 * ViewDataBinding. ViewDataBinding builds the concrete subclass and fills the fields, which never
 * change afterwards.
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
 * Binding of the fragment_route_book_pre_view_map layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentLordeVioPreViewMapBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvDistance;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The TextViews arrive in the order the subclass reads them from its bindings array:
   * description, distance, title.
   */
  protected FragmentLordeVioPreViewMapBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvDesc, android.widget.TextView tvDistance, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDesc = tvDesc;
    this.tvDistance = tvDistance;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentLordeVioPreViewMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form below. Both use the
   * fragment_route_book_pre_view_map id, so a binding can only be made for that layout.
   */
  @NonNull
  @Deprecated
  public static FragmentLordeVioPreViewMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordeVioPreViewMapBinding>inflateInternal(inflater, R.layout.fragment_route_book_pre_view_map, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLordeVioPreViewMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordeVioPreViewMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordeVioPreViewMapBinding>inflateInternal(inflater, R.layout.fragment_route_book_pre_view_map, null, false, component);
  }

  public static FragmentLordeVioPreViewMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * bind(view) forwards here with the default component. The parent's bind returns a general
   * ViewDataBinding, hence the cast.
   */
  @Deprecated
  public static FragmentLordeVioPreViewMapBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLordeVioPreViewMapBinding)bind(component, view, R.layout.fragment_route_book_pre_view_map);
  }
}
