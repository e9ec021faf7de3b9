/*
 * Declares the binding for a small user-info row layout. It exposes the avatars container and
 * holds a count and a text value, with the setters left to the subclass and the getters returning
 * the stored values. Its static methods inflate item_discovery_feed_user_info or bind an existing
 * view of it.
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

public abstract class ItemDiscoveryFeedUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout avatars;

  /**
   * mCount is a primitive int, so it reads 0 until setCount is called, while mText reads null.
   */
  @Bindable
  protected int mCount;

  @Bindable
  protected String mText;

  protected ItemDiscoveryFeedUserInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout avatars) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatars = avatars;
  }

  public abstract void setCount(int count);

  public int getCount() {
    return mCount;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  /**
   * Inflates with the default component and attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static ItemDiscoveryFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedUserInfoBinding>inflateInternal(inflater, R.layout.item_discovery_feed_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedUserInfoBinding>inflateInternal(inflater, R.layout.item_discovery_feed_user_info, null, false, component);
  }

  /**
   * Wraps an already inflated view, which must come from item_discovery_feed_user_info for the
   * cast to hold.
   */
  public static ItemDiscoveryFeedUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedUserInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemDiscoveryFeedUserInfoBinding)bind(component, view, R.layout.item_discovery_feed_user_info);
  }
}
