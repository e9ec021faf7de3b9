/*
 * Declares the binding for the feed's user header layout. It exposes the medal row and avatar
 * views and holds the action handler, subtitle and user values, with the setters left abstract and
 * the getters returning the stored values. Its static methods either inflate
 * item_discovery_feed_user or attach to an already inflated view of it.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;
import im.xingzhe.view.UserAvatarView;

public abstract class ItemDiscoveryFeedUserBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ctTitleWithMedal;

  @NonNull
  public final UserAvatarView avatarView;

  /**
   * Each bindable field keeps the last value passed to its setter, and the generated subclass
   * reads these fields when it rebinds.
   */
  @Bindable
  protected UserProfileListener mActionHandler;

  @Bindable
  protected CharSequence mSubtitle;

  @Bindable
  protected DiscoveryFeedItem.User mUser;

  /**
   * The avatar view arrives as ivAvatar but is stored as avatarView.
   */
  protected ItemDiscoveryFeedUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ctTitleWithMedal, UserAvatarView ivAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctTitleWithMedal = ctTitleWithMedal;
    this.avatarView = ivAvatar;
  }

  public abstract void setActionHandler(@Nullable UserProfileListener actionHandler);

  @Nullable
  public UserProfileListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setSubtitle(@Nullable CharSequence subtitle);

  @Nullable
  public CharSequence getSubtitle() {
    return mSubtitle;
  }

  public abstract void setUser(@Nullable DiscoveryFeedItem.User user);

  @Nullable
  public DiscoveryFeedItem.User getUser() {
    return mUser;
  }

  /**
   * Inflates with the default binding component and adds the view to root only when attachToRoot
   * is true.
   */
  @NonNull
  public static ItemDiscoveryFeedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedUserBinding>inflateInternal(inflater, R.layout.item_discovery_feed_user, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and never attaches the result.
   */
  @NonNull
  public static ItemDiscoveryFeedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedUserBinding>inflateInternal(inflater, R.layout.item_discovery_feed_user, null, false, component);
  }

  /**
   * Binds an already inflated view; the cast only holds if the view came from
   * item_discovery_feed_user.
   */
  public static ItemDiscoveryFeedUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedUserBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDiscoveryFeedUserBinding)bind(component, view, R.layout.item_discovery_feed_user);
  }
}
