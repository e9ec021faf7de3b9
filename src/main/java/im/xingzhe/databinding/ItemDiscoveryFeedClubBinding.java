/*
 * Declares the binding contract for the club feed item. It exposes four views (image, auth frame,
 * image container and description) and holds the club, user and user-action handler models. A
 * subclass implements the three setters and the view updates. The inflate and bind overloads all
 * resolve to the item_discovery_feed_club layout and fall back to the default component when none
 * is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;

public abstract class ItemDiscoveryFeedClubBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView authFrame;

  @NonNull
  public final RelativeLayout imageLayout;

  @NonNull
  public final TextView descView;

  /**
   * Each getter below returns its field as last stored by the matching subclass setter, so any of
   * the three may be null.
   */
  @Bindable
  protected DiscoveryFeedItem.Club mClub;

  @Bindable
  protected DiscoveryFeedItem.User mUser;

  @Bindable
  protected UserProfileListener mUserActionHandler;

  /**
   * The parameter names differ from the fields they fill: ivAuthFrame goes to authFrame, rlImage
   * to imageLayout and tvDesc to descView.
   */
  protected ItemDiscoveryFeedClubBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, ImageView ivAuthFrame, RelativeLayout rlImage,
      TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.authFrame = ivAuthFrame;
    this.imageLayout = rlImage;
    this.descView = tvDesc;
  }

  public abstract void setClub(@Nullable DiscoveryFeedItem.Club club);

  @Nullable
  public DiscoveryFeedItem.Club getClub() {
    return mClub;
  }

  public abstract void setUser(@Nullable DiscoveryFeedItem.User user);

  @Nullable
  public DiscoveryFeedItem.User getUser() {
    return mUser;
  }

  public abstract void setUserActionHandler(@Nullable UserProfileListener userActionHandler);

  @Nullable
  public UserProfileListener getUserActionHandler() {
    return mUserActionHandler;
  }

  @NonNull
  public static ItemDiscoveryFeedClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDiscoveryFeedClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoveryFeedClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attaching, so the caller must attach the returned root view.
    return ViewDataBinding.<ItemDiscoveryFeedClubBinding>inflateInternal(inflater, R.layout.item_discovery_feed_club, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemDiscoveryFeedClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; the returned binding is the
    // inflated layout's either way.
    return ViewDataBinding.<ItemDiscoveryFeedClubBinding>inflateInternal(inflater, R.layout.item_discovery_feed_club, root, attachToRoot, component);
  }

  public static ItemDiscoveryFeedClubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedClubBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_discovery_feed_club layout for this cast to hold.
    return (ItemDiscoveryFeedClubBinding)bind(component, view, R.layout.item_discovery_feed_club);
  }
}
