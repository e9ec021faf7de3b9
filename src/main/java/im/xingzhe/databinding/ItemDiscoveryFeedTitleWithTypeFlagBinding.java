/*
 * Declares the bindable state of a title row with a type flag: a title, a type label, a secondary
 * "common" string and a maxLines limit, plus the two TextViews the concrete subclass passes in.
 * Setters are abstract so the subclass can mark its dirty bits and request a rebind, while getters
 * just return the stored fields. The static inflate and bind helpers resolve the layout
 * item_discovery_feed_title_with_type_flag, either by inflating it or by attaching to an already
 * inflated view, and fall back to DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ItemDiscoveryFeedTitleWithTypeFlagBinding extends ViewDataBinding {
  /**
   * Receives the type string; the subclass hides it when that string is empty.
   */
  @NonNull
  public final TextView discoveryItemTag;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String common;

  /**
   * Plain int, so it is 0 until set; the subclass applies values of 0 or less as 1 line.
   */
  @Bindable
  protected int maxLines;

  @Bindable
  protected String title;

  @Bindable
  protected String type;

  /**
   * The subclass finds both views with mapBindings before calling this constructor.
   */
  protected ItemDiscoveryFeedTitleWithTypeFlagBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView discoveryItemTag, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.discoveryItemTag = discoveryItemTag;
    this.tvTitle = tvTitle;
  }

  public abstract void setCommon(@Nullable String common);

  @Nullable
  public String getCommon() {
    return this.common;
  }

  public abstract void setMaxLines(int maxLines);

  public int getMaxLines() {
    return this.maxLines;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return this.title;
  }

  public abstract void setType(@Nullable String type);

  @Nullable
  public String getType() {
    return this.type;
  }

  @NonNull
  public static ItemDiscoveryFeedTitleWithTypeFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same meaning of root and attachToRoot as LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedTitleWithTypeFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedTitleWithTypeFlagBinding>inflateInternal(inflater, R.layout.item_discovery_feed_title_with_type_flag, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoveryFeedTitleWithTypeFlagBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoveryFeedTitleWithTypeFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoveryFeedTitleWithTypeFlagBinding>inflateInternal(inflater, R.layout.item_discovery_feed_title_with_type_flag, null, false, component);
  }

  public static ItemDiscoveryFeedTitleWithTypeFlagBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoveryFeedTitleWithTypeFlagBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, otherwise the cast of bind's result fails.
    return (ItemDiscoveryFeedTitleWithTypeFlagBinding)bind(component, view, R.layout.item_discovery_feed_title_with_type_flag);
  }
}
