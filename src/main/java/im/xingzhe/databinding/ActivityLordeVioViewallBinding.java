/*
 * Exposes three views from R.layout.activity_route_book_viewall as public final fields: a
 * no-network view, a SwipeRefreshLayout and the RecyclerView inside it. A subclass constructor
 * hands those views in. The static inflate and bind overloads all route to ViewDataBinding with
 * that layout id fixed, filling in DataBindingUtil's default component when the caller gives none.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

public abstract class ActivityLordeVioViewallBinding extends ViewDataBinding {
  /**
   * Typed only as View, so anything beyond plain View methods needs a cast.
   */
  @NonNull
  public final View noNetworkLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Parameter names differ from field names: llNoNetwork is stored as noNetworkLayout and
   * recyclerview as recyclerView; _localFieldCount is the subclass's count of observable fields.
   */
  protected ActivityLordeVioViewallBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View llNoNetwork, RecyclerView recyclerview,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noNetworkLayout = llNoNetwork;
    this.recyclerView = recyclerview;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static ActivityLordeVioViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component read from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLordeVioViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout and returns its binding; with attachToRoot true
    // the view is added to root, otherwise root is only used for layout parameters.
    return ViewDataBinding.<ActivityLordeVioViewallBinding>inflateInternal(inflater, R.layout.activity_route_book_viewall, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLordeVioViewallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument component form below, but with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLordeVioViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag mean the root view comes back detached and without
    // parent layout parameters.
    return ViewDataBinding.<ActivityLordeVioViewallBinding>inflateInternal(inflater, R.layout.activity_route_book_viewall, null, false, component);
  }

  public static ActivityLordeVioViewallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityLordeVioViewallBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast relies on the view coming from this layout.
    return (ActivityLordeVioViewallBinding)bind(component, view, R.layout.activity_route_book_viewall);
  }
}
