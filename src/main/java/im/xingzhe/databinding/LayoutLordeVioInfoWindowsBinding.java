/*
 * Holds typed references to three TextViews of an info-window layout and gives static ways to
 * obtain one. Every overload uses R.layout.layout_route_book_info_windows, so bind expects a view
 * inflated from that layout. inflate reaches ViewDataBinding.inflateInternal with it and supplies
 * DataBindingUtil.getDefaultComponent() when no component is passed.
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
 * Binding of the layout_route_book_info_windows layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutLordeVioInfoWindowsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvDistance;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The three views arrive in the order tvDesc, tvDistance, tvTitle; all share one type, so a
   * swapped argument would compile and send text to the wrong view.
   */
  protected LayoutLordeVioInfoWindowsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvDesc, android.widget.TextView tvDistance, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDesc = tvDesc;
    this.tvDistance = tvDistance;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutLordeVioInfoWindowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordeVioInfoWindowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<LayoutLordeVioInfoWindowsBinding>inflateInternal(inflater, R.layout.layout_route_book_info_windows, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLordeVioInfoWindowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordeVioInfoWindowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the caller receives a detached root view.
    return ViewDataBinding.<LayoutLordeVioInfoWindowsBinding>inflateInternal(inflater, R.layout.layout_route_book_info_windows, null, false, component);
  }

  public static LayoutLordeVioInfoWindowsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordeVioInfoWindowsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for layout_route_book_info_windows on the given view.
    return (LayoutLordeVioInfoWindowsBinding)bind(component, view, R.layout.layout_route_book_info_windows);
  }
}
