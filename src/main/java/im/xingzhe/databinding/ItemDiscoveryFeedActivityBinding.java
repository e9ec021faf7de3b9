/*
 * Declares the binding contract for a discovery feed row that shows an activity. It exposes four
 * public views and three bindable inputs: a user action listener, an activity and a user. Each
 * input has an abstract setter and a getter that returns the last stored value. The inflate
 * overloads create item_discovery_feed_activity together with its binding, and bind wraps a root
 * already inflated from it; overloads without a component use the default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;

public abstract class ItemDiscoveryFeedActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout titleFlagLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView leaderIcon;

  @NonNull
  public final TextView title;

  /**
   * Holds the value last passed to setUserActionHandler; getUserActionHandler returns it
   * unchanged, possibly null.
   */
  @Bindable
  protected UserProfileListener mUserActionHandler;

  @Bindable
  protected DiscoveryFeedItem.Activity mActivity;

  @Bindable
  protected DiscoveryFeedItem.User mUser;

  /**
   * Stores the views in the order given (title flag layout, image, leader icon, title), so a
   * subclass must pass them in that order.
   */
  protected ItemDiscoveryFeedActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout flItemDiscoveryFeedTitleWithTypeFlag, ImageView image,
      ImageView ivLeader, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleFlagLayout = flItemDiscoveryFeedTitleWithTypeFlag;
    this.image = image;
    this.leaderIcon = ivLeader;
    this.title = tvTitle;
  }

  /**
   * Abstract, so the concrete binding decides how a new listener reaches the views; null is
   * accepted, as for the other two setters.
   */
  public abstract void setUserActionHandler(@Nullable UserProfileListener userActionHandler);

  @Nullable
  public UserProfileListener getUserActionHandler() {
    return mUserActionHandler;
  }

  public abstract void setActivity(@Nullable DiscoveryFeedItem.Activity activity);

  @Nullable
  public DiscoveryFeedItem.Activity getActivity() {
    return mActivity;
  }

  public abstract void setUser(@Nullable DiscoveryFeedItem.User user);

  @Nullable
  public DiscoveryFeedItem.User getUser() {
    return mUser;
  }

  @NonNull
  public static ItemDiscoveryFeedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and, when attachToRoot is true, also becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedActivityBinding>inflateInternal(inflater, R.layout.item_discovery_feed_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // view.
    return ViewDataBinding.<ItemDiscoveryFeedActivityBinding>inflateInternal(inflater, R.layout.item_discovery_feed_activity, null, false, component);
  }

  public static ItemDiscoveryFeedActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when the view is the root of item_discovery_feed_activity.
    return (ItemDiscoveryFeedActivityBinding)bind(component, view, R.layout.item_discovery_feed_activity);
  }
}
