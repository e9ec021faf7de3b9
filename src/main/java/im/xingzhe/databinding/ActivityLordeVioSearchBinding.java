/*
 * Gives typed access to the view tree inflated from R.layout.activity_route_book_search, which has
 * no named child views. Every inflate overload ends in ViewDataBinding.inflateInternal and every
 * bind overload in the three-argument ViewDataBinding.bind, with the layout id fixed and
 * DataBindingUtil's default component filled in when the caller passes none. A concrete subclass
 * such as ActivityLordeVioSearchBindingImpl supplies the dirty-flag handling.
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

public abstract class ActivityLordeVioSearchBinding extends ViewDataBinding {
  /**
   * Only subclasses can call this; _localFieldCount is the number of observable fields the
   * subclass tracks, which ActivityLordeVioSearchBindingImpl passes as 0.
   */
  protected ActivityLordeVioSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityLordeVioSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component taken from DataBindingUtil at
    // call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLordeVioSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixed here decides which file is inflated, whatever the class name suggests;
    // root and attachToRoot follow LayoutInflater's rules, so a null root returns the view
    // unattached.
    return ViewDataBinding.<ActivityLordeVioSearchBinding>inflateInternal(inflater, R.layout.activity_route_book_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLordeVioSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLordeVioSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<ActivityLordeVioSearchBinding>inflateInternal(inflater, R.layout.activity_route_book_search, null, false, component);
  }

  public static ActivityLordeVioSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityLordeVioSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view that is already inflated; the cast holds because the layout id passed in is
    // this class's own layout.
    return (ActivityLordeVioSearchBinding)bind(component, view, R.layout.activity_route_book_search);
  }
}
