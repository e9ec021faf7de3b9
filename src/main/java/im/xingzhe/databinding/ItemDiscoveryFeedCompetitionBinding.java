/*
 * Declares the binding contract for a competition item of the discovery feed: one public image
 * view and the bindable competition value with its getter, while the setter is left to a subclass.
 * Every static inflate and bind factory resolves to the item_discovery_feed_competition layout.
 * The overloads without a component pass DataBindingUtil's default component.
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

public abstract class ItemDiscoveryFeedCompetitionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * Written by the subclass setter. getCompetition returns it as stored, possibly null.
   */
  @Bindable
  protected DiscoveryFeedItem.Competition mCompetition;

  protected ItemDiscoveryFeedCompetitionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  /**
   * The implementation in this package stores the value, raises a dirty bit and schedules a
   * rebind.
   */
  public abstract void setCompetition(@Nullable DiscoveryFeedItem.Competition competition);

  @Nullable
  public DiscoveryFeedItem.Competition getCompetition() {
    return mCompetition;
  }

  @NonNull
  public static ItemDiscoveryFeedCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDiscoveryFeedCompetitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<ItemDiscoveryFeedCompetitionBinding>inflateInternal(inflater, R.layout.item_discovery_feed_competition, null, false, component);
  }

  public static ItemDiscoveryFeedCompetitionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedCompetitionBinding>inflateInternal(inflater, R.layout.item_discovery_feed_competition, root, attachToRoot, component);
  }

  @Deprecated
  public static ItemDiscoveryFeedCompetitionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return (ItemDiscoveryFeedCompetitionBinding)bind(component, view, R.layout.item_discovery_feed_competition);
  }
}
