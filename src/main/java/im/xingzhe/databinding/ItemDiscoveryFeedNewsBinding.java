/*
 * Declares the typed handle for the news feed item layout. It exposes the container, image, click
 * count and time views, and it holds the news item those views display. Callers get an instance
 * from a static inflate or bind factory, then hand a news item to setNews. The concrete setNews
 * flags the change so the views refresh on the next binding pass. The shorter factories fill in
 * the default binding component and delegate to the longer ones.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

public abstract class ItemDiscoveryFeedNewsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView clickCount;

  @NonNull
  public final TextView time;

  /**
   * Stored by the subclass's setNews, which also schedules a rebind; getNews returns it unchanged.
   */
  @Bindable
  protected DiscoveryFeedItem.News news;

  protected ItemDiscoveryFeedNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, ImageView image, TextView clickCount, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.image = image;
    this.clickCount = clickCount;
    this.time = time;
  }

  public abstract void setNews(@Nullable DiscoveryFeedItem.News news);

  @Nullable
  public DiscoveryFeedItem.News getNews() {
    return news;
  }

  @NonNull
  public static ItemDiscoveryFeedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedNewsBinding>inflateInternal(inflater, R.layout.item_discovery_feed_news, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the root comes back detached and without
    // parent layout params.
    return ViewDataBinding.<ItemDiscoveryFeedNewsBinding>inflateInternal(inflater, R.layout.item_discovery_feed_news, null, false, component);
  }

  public static ItemDiscoveryFeedNewsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedNewsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated instead of creating one; the cast assumes the view
    // came from item_discovery_feed_news.
    return (ItemDiscoveryFeedNewsBinding)bind(component, view, R.layout.item_discovery_feed_news);
  }
}
