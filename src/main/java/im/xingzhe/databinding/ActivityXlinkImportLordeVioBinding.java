/*
 * Exposes three views of the activity_xlink_import_route_book layout as final fields that are set
 * once in the constructor: a RecyclerView, the SwipeRefreshLayout around it and a TextView.
 * Callers get an instance through the static factories. Each overload without a component argument
 * fetches DataBindingUtil's default component and delegates to its deprecated twin, which passes
 * this layout id to ViewDataBinding. bind does the same for a view tree that is already inflated.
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
 * Binding of the activity_xlink_import_route_book layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXlinkImportLordeVioBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLordevioList;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final android.widget.TextView tvGoLordevioList;

  /**
   * Views arrive already resolved by the concrete subclass, in this parameter order;
   * _localFieldCount is forwarded so the base class can size its table of observed fields.
   */
  protected ActivityXlinkImportLordeVioBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvLordevioList, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, android.widget.TextView tvGoLordevioList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLordevioList = rvLordevioList;
    this.swipeRefresh = swipeRefresh;
    this.tvGoLordevioList = tvGoLordevioList;
  }

  @NonNull
  public static ActivityXlinkImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for it. root lends its
    // layout params, and it also receives the view when attachToRoot is true.
    return ViewDataBinding.<ActivityXlinkImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_xlink_import_route_book, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXlinkImportLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the root view comes back detached and without parent
    // layout params.
    return ViewDataBinding.<ActivityXlinkImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_xlink_import_route_book, null, false, component);
  }

  public static ActivityXlinkImportLordeVioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkImportLordeVioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this same layout, because bind looks up
    // the binding registered for that layout id.
    return (ActivityXlinkImportLordeVioBinding)bind(component, view, R.layout.activity_xlink_import_route_book);
  }
}
