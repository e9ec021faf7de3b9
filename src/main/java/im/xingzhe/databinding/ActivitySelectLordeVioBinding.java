/*
 * Declares the one id'd view of the activity_select_route_book layout, a RecyclerView, and the
 * static inflate and bind methods that produce this binding type for that layout. Overloads
 * without a component fill in DataBindingUtil's default component and forward to the deprecated
 * forms. Those forms call inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_select_route_book.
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
 * Binding of the activity_select_route_book layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivitySelectLordeVioBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSelect;

  /**
   * Called by the concrete binding with the list already cast from its bindings array.
   */
  protected ActivitySelectLordeVioBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSelect = rvSelect;
  }

  @NonNull
  public static ActivitySelectLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectLordeVioBinding>inflateInternal(inflater, R.layout.activity_select_route_book, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attach false, so the returned root is detached until the caller adds it.
    return ViewDataBinding.<ActivitySelectLordeVioBinding>inflateInternal(inflater, R.layout.activity_select_route_book, null, false, component);
  }

  public static ActivitySelectLordeVioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectLordeVioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the binding found for this layout is of this type.
    return (ActivitySelectLordeVioBinding)bind(component, view, R.layout.activity_select_route_book);
  }
}
