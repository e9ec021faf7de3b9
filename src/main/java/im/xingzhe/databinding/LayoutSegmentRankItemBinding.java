/*
 * Abstract binding for the segment ranking row layout: it exposes the rank image, row layout, user
 * avatar and the rank, duration, speed, date and user name text views. It declares no bindable
 * variables, so callers fill these views themselves through the public fields. An instance comes
 * from an inflate overload, which ends in inflateInternal with R.layout.layout_segment_rank_item,
 * or from bind on a view that is already inflated.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.view.UserAvatarView;

/**
 * Only the concrete subclass creates instances; the fields are final and set once, in the
 * constructor.
 */
public abstract class LayoutSegmentRankItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView rankImage;

  @NonNull
  public final LinearLayout myRankLayout;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView timeDateText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final UserAvatarView userAvatarView;

  /**
   * Receives views that the subclass has already located; no view references change after
   * construction.
   */
  protected LayoutSegmentRankItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView rankImage, LinearLayout myRankLayout, TextView durationText, TextView rankText,
      TextView speedText, TextView timeDateText, TextView userNameText, UserAvatarView userAvatarView) {
    // Passes the local field count on to the base class, which uses it to size its observable
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.rankImage = rankImage;
    this.myRankLayout = myRankLayout;
    this.durationText = durationText;
    this.rankText = rankText;
    this.speedText = speedText;
    this.timeDateText = timeDateText;
    this.userNameText = userNameText;
    this.userAvatarView = userAvatarView;
  }

  @NonNull
  public static LayoutSegmentRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSegmentRankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent container, so the row root carries no layout params from a list or
    // parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // All inflate paths pass this layout id, which makes the base class build the matching binding
    // type.
    return ViewDataBinding.<LayoutSegmentRankItemBinding>inflateInternal(inflater, R.layout.layout_segment_rank_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSegmentRankItemBinding>inflateInternal(inflater, R.layout.layout_segment_rank_item, root, attachToRoot, component);
  }

  public static LayoutSegmentRankItemBinding bind(@NonNull View view) {
    // Use this for a row view that is already inflated; it wraps the view instead of inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSegmentRankItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_segment_rank_item.
    return (LayoutSegmentRankItemBinding)bind(component, view, R.layout.layout_segment_rank_item);
  }
}
