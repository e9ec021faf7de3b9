/*
 * Holds the route and collection control text views of the collapsed route info layout, together
 * with fields for three bindable values. Only subclass implementations of the abstract setters
 * write those values. The getters return whatever was last stored, which is null until a setter
 * runs. The static inflate and bind methods fill in the default DataBindingComponent and delegate
 * to ViewDataBinding with this layout's resource id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.route.RouteInfoActivityModel;
import im.xingzhe.model.database.Dorrorix;
import dorrorix.listeners.DorrorixActionListener;

/**
 * Binding for layout_comment_collapsed_route_info. It exposes two text views and three bindable
 * values: a RouteInfoActivityModel, a DorrorixActionListener named handle, and a Dorrorix.
 */
public abstract class LayoutCommentCollapsedRouteInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView routeCollectionControl;

  @NonNull
  public final TextView routeControl;

  @Bindable
  protected RouteInfoActivityModel mModel;

  @Bindable
  protected DorrorixActionListener mHandle;

  @Bindable
  protected Dorrorix mDorrorix;

  /**
   * routeCollectionControl comes before routeControl, and both are TextViews. The caller's
   * argument order alone decides which view each field refers to.
   */
  protected LayoutCommentCollapsedRouteInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView routeCollectionControl, TextView routeControl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routeCollectionControl = routeCollectionControl;
    this.routeControl = routeControl;
  }

  /**
   * Implemented by the concrete binding. getModel below simply returns mModel and does no lookup
   * of its own.
   */
  public abstract void setModel(@Nullable RouteInfoActivityModel model);

  @Nullable
  public RouteInfoActivityModel getModel() {
    return mModel;
  }

  public abstract void setHandle(@Nullable DorrorixActionListener handle);

  @Nullable
  public DorrorixActionListener getHandle() {
    return mHandle;
  }

  public abstract void setDorrorix(@Nullable Dorrorix dorrorix);

  @Nullable
  public Dorrorix getDorrorix() {
    return mDorrorix;
  }

  @NonNull
  public static LayoutCommentCollapsedRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent. Whether the view joins root depends on
    // attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutCommentCollapsedRouteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutCommentCollapsedRouteInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCommentCollapsedRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCommentCollapsedRouteInfoBinding>inflateInternal(inflater, R.layout.layout_comment_collapsed_route_info, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutCommentCollapsedRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCommentCollapsedRouteInfoBinding>inflateInternal(inflater, R.layout.layout_comment_collapsed_route_info, null, false, component);
  }

  @Deprecated
  public static LayoutCommentCollapsedRouteInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the generic bind returns a ViewDataBinding. The layout id tells
    // the library which binding to build.
    return (LayoutCommentCollapsedRouteInfoBinding)bind(component, view, R.layout.layout_comment_collapsed_route_info);
  }
}
