/*
 * Declares the typed handle for the route set feed item layout. It exposes one image view and
 * holds the DiscoveryFeedItem.RouteSet that the layout displays. Instances come from the inflate
 * factories, which build the view tree from item_discovery_feed_route_set, or from bind, which
 * wraps a view already inflated from it. setRouteSet is abstract, so the subclass decides how a
 * new value is flagged and rebound.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

public abstract class ItemDiscoveryFeedRouteSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @Bindable
  protected DiscoveryFeedItem.RouteSet routeSet;

  protected ItemDiscoveryFeedRouteSetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @Nullable
  public DiscoveryFeedItem.RouteSet getRouteSet() {
    return routeSet;
  }

  public abstract void setRouteSet(@Nullable DiscoveryFeedItem.RouteSet routeSet);

  @NonNull
  public static ItemDiscoveryFeedRouteSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component registered with DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedRouteSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedRouteSetBinding>inflateInternal(inflater, R.layout.item_discovery_feed_route_set, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedRouteSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedRouteSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the returned root is detached.
    return ViewDataBinding.<ItemDiscoveryFeedRouteSetBinding>inflateInternal(inflater, R.layout.item_discovery_feed_route_set, null, false, component);
  }

  public static ItemDiscoveryFeedRouteSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedRouteSetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from item_discovery_feed_route_set.
    return (ItemDiscoveryFeedRouteSetBinding)bind(component, view, R.layout.item_discovery_feed_route_set);
  }
}
