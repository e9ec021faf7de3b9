/*
 * Declares the binding contract for the advertisement feed item. It exposes the image view and
 * holds the advertisement model, while a subclass implements setAdvertisement and the actual view
 * updates. The static inflate and bind overloads all use the item_discovery_feed_advertisement
 * layout and fall back to the default component when none is passed.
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

public abstract class ItemDiscoveryFeedAdvertisementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * getAdvertisement returns this field, which the subclass setter writes before it schedules a
   * rebind; it may be null.
   */
  @Bindable
  protected DiscoveryFeedItem.Advertisement mAdvertisement;

  protected ItemDiscoveryFeedAdvertisementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  public abstract void setAdvertisement(@Nullable DiscoveryFeedItem.Advertisement item);

  @Nullable
  public DiscoveryFeedItem.Advertisement getAdvertisement() {
    return mAdvertisement;
  }

  @NonNull
  public static ItemDiscoveryFeedAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDiscoveryFeedAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoveryFeedAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ItemDiscoveryFeedAdvertisementBinding>inflateInternal(inflater, R.layout.item_discovery_feed_advertisement, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemDiscoveryFeedAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root. Either way the returned
    // binding belongs to the inflated layout.
    return ViewDataBinding.<ItemDiscoveryFeedAdvertisementBinding>inflateInternal(inflater, R.layout.item_discovery_feed_advertisement, root, attachToRoot, component);
  }

  public static ItemDiscoveryFeedAdvertisementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedAdvertisementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated item_discovery_feed_advertisement layout for this cast
    // to hold.
    return (ItemDiscoveryFeedAdvertisementBinding)bind(component, view, R.layout.item_discovery_feed_advertisement);
  }
}
