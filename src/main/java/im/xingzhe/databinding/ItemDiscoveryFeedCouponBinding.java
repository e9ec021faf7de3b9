/*
 * Declares the binding contract for a coupon item of the discovery feed. It exposes two public
 * views, a container FrameLayout and an image. It also holds four bindable values, three
 * CharSequence texts and the coupon model, with getters here and abstract setters left to a
 * subclass. Every static inflate and bind factory resolves to the item_discovery_feed_coupon
 * layout and uses DataBindingUtil's default component when none is passed.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

public abstract class ItemDiscoveryFeedCouponBinding extends ViewDataBinding {
  /**
   * The container hosts the included title header; the implementation maps it from slot 2.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  /**
   * The three texts are CharSequence, so styled text can be passed in. The implementation shows
   * each one exactly as given, with no formatting of its own.
   */
  @Bindable
  protected CharSequence mPriceNow;

  @Bindable
  protected CharSequence mRedeemNow;

  @Bindable
  protected CharSequence mPriceOrigin;

  /**
   * Only the coupon's title is read by the implementation in this package.
   */
  @Bindable
  protected DiscoveryFeedItem.Coupon mCoupon;

  /**
   * The subclass hands in these two views from its slot array.
   */
  protected ItemDiscoveryFeedCouponBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.image = image;
  }

  /**
   * In the implementation each setter raises its own dirty bit, so only the matching view is
   * refreshed on the next pass.
   */
  public abstract void setPriceNow(@Nullable CharSequence priceNow);

  @Nullable
  public CharSequence getPriceNow() {
    return mPriceNow;
  }

  public abstract void setRedeemNow(@Nullable CharSequence redeemNow);

  @Nullable
  public CharSequence getRedeemNow() {
    return mRedeemNow;
  }

  public abstract void setPriceOrigin(@Nullable CharSequence priceOrigin);

  @Nullable
  public CharSequence getPriceOrigin() {
    return mPriceOrigin;
  }

  public abstract void setCoupon(@Nullable DiscoveryFeedItem.Coupon coupon);

  @Nullable
  public DiscoveryFeedItem.Coupon getCoupon() {
    return mCoupon;
  }

  @NonNull
  public static ItemDiscoveryFeedCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDiscoveryFeedCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must attach the root view
    // itself.
    return ViewDataBinding.<ItemDiscoveryFeedCouponBinding>inflateInternal(inflater, R.layout.item_discovery_feed_coupon, null, false, component);
  }

  public static ItemDiscoveryFeedCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedCouponBinding>inflateInternal(inflater, R.layout.item_discovery_feed_coupon, root, attachToRoot, component);
  }

  @Deprecated
  public static ItemDiscoveryFeedCouponBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return (ItemDiscoveryFeedCouponBinding)bind(component, view, R.layout.item_discovery_feed_coupon);
  }
}
