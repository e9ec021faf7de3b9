/*
 * Abstract binding for the fragment_build_route_book_map layout, holding a map container, a centre
 * view and a WayPointIndicator as public final fields. The static bind and inflate methods return
 * an instance for that layout cast to this type, and the overloads without a component pass
 * DataBindingUtil's default component. The layout has no bindable variables, so callers only reach
 * the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.view.WayPointIndicator;

public abstract class FragmentBuildLordeVioMapBinding extends ViewDataBinding {
  @NonNull
  public final WayPointIndicator mapCenterIndicator;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final View viewCenter;

  protected FragmentBuildLordeVioMapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WayPointIndicator mapCenterIndicator, FrameLayout mapContainer,
      View viewCenter) {
    // The local field count is passed through to the base binding; the implementation in this
    // package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.mapCenterIndicator = mapCenterIndicator;
    this.mapContainer = mapContainer;
    this.viewCenter = viewCenter;
  }

  public static FragmentBuildLordeVioMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBuildLordeVioMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBuildLordeVioMapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from fragment_build_route_book_map; the cast relies
    // on the binding returned for that layout id being of this type.
    return (FragmentBuildLordeVioMapBinding)bind(component, view, R.layout.fragment_build_route_book_map);
  }

  @Deprecated
  @NonNull
  public static FragmentBuildLordeVioMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the inflated view is not
    // added to it.
    return (FragmentBuildLordeVioMapBinding)inflateInternal(inflater, R.layout.fragment_build_route_book_map, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBuildLordeVioMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBuildLordeVioMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from a container and is attached to
    // nothing.
    return (FragmentBuildLordeVioMapBinding)inflateInternal(inflater, R.layout.fragment_build_route_book_map, null, false, component);
  }
}
