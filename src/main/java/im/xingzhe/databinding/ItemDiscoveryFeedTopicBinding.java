/*
 * Declares the bindable state of a topic feed row: a DiscoveryFeedItem.Topic, its
 * DiscoveryFeedItem.User, a UserProfileListener, and image data held as a count, a count label and
 * a single image string. It also hands a LinearLayout (topicImages) and an ImageView
 * (topicSingleImage) to the concrete subclass. Setters are abstract so the subclass can record
 * dirty bits and rebind, while getters return the stored fields. The static inflate and bind
 * helpers target the layout item_discovery_feed_topic and fall back to DataBindingUtil's default
 * component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;

public abstract class ItemDiscoveryFeedTopicBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout topicImages;

  @NonNull
  public final ImageView topicSingleImage;

  /**
   * Boxed Integer, so unlike an int field it stays null until set.
   */
  @Bindable
  protected Integer imageNum;

  @Bindable
  protected String imageNumText;

  @Bindable
  protected String singleImage;

  @Bindable
  protected DiscoveryFeedItem.Topic topic;

  @Bindable
  protected DiscoveryFeedItem.User user;

  /**
   * Stored like the other variables and exposed through the getter.
   */
  @Bindable
  protected UserProfileListener userActionHandler;

  /**
   * The subclass finds both views with mapBindings before calling this constructor.
   */
  protected ItemDiscoveryFeedTopicBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout topicImages, ImageView topicSingleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topicImages = topicImages;
    this.topicSingleImage = topicSingleImage;
  }

  public abstract void setImageNum(@Nullable Integer imageNum);

  @Nullable
  public Integer getImageNum() {
    return this.imageNum;
  }

  public abstract void setImageNumText(@Nullable String imageNumText);

  @Nullable
  public String getImageNumText() {
    return this.imageNumText;
  }

  public abstract void setSingleImage(@Nullable String singleImage);

  @Nullable
  public String getSingleImage() {
    return this.singleImage;
  }

  public abstract void setTopic(@Nullable DiscoveryFeedItem.Topic topic);

  @Nullable
  public DiscoveryFeedItem.Topic getTopic() {
    return this.topic;
  }

  public abstract void setUser(@Nullable DiscoveryFeedItem.User user);

  @Nullable
  public DiscoveryFeedItem.User getUser() {
    return this.user;
  }

  public abstract void setUserActionHandler(@Nullable UserProfileListener userActionHandler);

  @Nullable
  public UserProfileListener getUserActionHandler() {
    return this.userActionHandler;
  }

  @NonNull
  public static ItemDiscoveryFeedTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same meaning of root and attachToRoot as LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedTopicBinding>inflateInternal(inflater, R.layout.item_discovery_feed_topic, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root means the inflated root gets no layout params from a parent.
    return ViewDataBinding.<ItemDiscoveryFeedTopicBinding>inflateInternal(inflater, R.layout.item_discovery_feed_topic, null, false, component);
  }

  public static ItemDiscoveryFeedTopicBinding bind(@NonNull View view) {
    // Binds to an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedTopicBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_discovery_feed_topic, otherwise the cast of bind's result
    // fails.
    return (ItemDiscoveryFeedTopicBinding)bind(component, view, R.layout.item_discovery_feed_topic);
  }
}
