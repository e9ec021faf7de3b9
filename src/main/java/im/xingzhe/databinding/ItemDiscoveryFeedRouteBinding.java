/*
 * Declares the typed handle for the route feed item layout. It exposes the route image and
 * altitude thumbnail views and holds three bindable values: the route, its user and a
 * UserProfileListener. Callers get an instance from an inflate or bind factory and set the values
 * through the abstract setters. Their implementation flags each value dirty and schedules a
 * rebind. The shorter factories supply the default binding component and delegate to the longer
 * forms.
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
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;

public abstract class ItemDiscoveryFeedRouteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView altitudeThumb;

  @Bindable
  protected DiscoveryFeedItem.Route route;

  @Bindable
  protected DiscoveryFeedItem.User user;

  /**
   * None of this layout's own views use it; the implementation forwards it to the included user
   * layout.
   */
  @Bindable
  protected UserProfileListener userActionHandler;

  /**
   * The second image parameter is stored as altitudeThumb; the implementation passes the view
   * mapped from iv_altitude_thumb.
   */
  protected ItemDiscoveryFeedRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, ImageView ivAltitudeThumb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.altitudeThumb = ivAltitudeThumb;
  }

  @Nullable
  public DiscoveryFeedItem.Route getRoute() {
    return route;
  }

  public abstract void setRoute(@Nullable DiscoveryFeedItem.Route route);

  @Nullable
  public DiscoveryFeedItem.User getUser() {
    return user;
  }

  public abstract void setUser(@Nullable DiscoveryFeedItem.User user);

  @Nullable
  public UserProfileListener getUserActionHandler() {
    return userActionHandler;
  }

  public abstract void setUserActionHandler(@Nullable UserProfileListener userActionHandler);

  @NonNull
  public static ItemDiscoveryFeedRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedRouteBinding>inflateInternal(inflater, R.layout.item_discovery_feed_route, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach give a detached root without parent layout params.
    return ViewDataBinding.<ItemDiscoveryFeedRouteBinding>inflateInternal(inflater, R.layout.item_discovery_feed_route, null, false, component);
  }

  public static ItemDiscoveryFeedRouteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedRouteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_discovery_feed_route.
    return (ItemDiscoveryFeedRouteBinding)bind(component, view, R.layout.item_discovery_feed_route);
  }
}
