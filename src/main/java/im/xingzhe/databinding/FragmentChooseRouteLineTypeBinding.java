/*
 * Abstract binding for the fragment_choose_route_line_type layout. It exposes a root LinearLayout,
 * a NestedScrollView and two bindable values: a RouteTypeChangeListener that receives user actions
 * and an Integer route type. The getters return the stored values, and the setters are abstract,
 * so a concrete subclass decides how a change reaches the views. The static bind and inflate
 * overloads return an instance for this layout, using DataBindingUtil's default component unless
 * one is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.util.RouteTypeChangeListener;

public abstract class FragmentChooseRouteLineTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Nullable until a caller sets it; it is exposed through getActionHandler and changed only
   * through the abstract setter.
   */
  @Bindable
  protected RouteTypeChangeListener actionHandler;

  /**
   * Boxed, so it can be null when no route type has been set.
   */
  @Bindable
  protected Integer routeType;

  @NonNull
  public final NestedScrollView devicesScroll;

  protected FragmentChooseRouteLineTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llRoot, NestedScrollView scDevices) {
    // The local field count is passed through to the base binding.
    super(_bindingComponent, _root, _localFieldCount);
    // The constructor parameters llRoot and scDevices are stored as rootLayout and devicesScroll.
    this.rootLayout = llRoot;
    this.devicesScroll = scDevices;
  }

  public static FragmentChooseRouteLineTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChooseRouteLineTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public RouteTypeChangeListener getActionHandler() {
    return actionHandler;
  }

  @Nullable
  public Integer getRouteType() {
    return routeType;
  }

  /**
   * Implemented by the concrete subclass, which is responsible for storing the value and
   * scheduling a rebind.
   */
  public abstract void setActionHandler(@Nullable RouteTypeChangeListener actionHandler);

  /**
   * Like setActionHandler, this must be implemented by a concrete subclass, which decides when the
   * views reflect the new route type.
   */
  public abstract void setRouteType(@Nullable Integer routeType);

  @Deprecated
  public static FragmentChooseRouteLineTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding for fragment_choose_route_line_type being of this type.
    return (FragmentChooseRouteLineTypeBinding)bind(component, view, R.layout.fragment_choose_route_line_type);
  }

  @Deprecated
  @NonNull
  public static FragmentChooseRouteLineTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the view is not added to
    // it.
    return (FragmentChooseRouteLineTypeBinding)inflateInternal(inflater, R.layout.fragment_choose_route_line_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseRouteLineTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChooseRouteLineTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout params are applied and the view is
    // attached to nothing.
    return (FragmentChooseRouteLineTypeBinding)inflateInternal(inflater, R.layout.fragment_choose_route_line_type, null, false, component);
  }
}
