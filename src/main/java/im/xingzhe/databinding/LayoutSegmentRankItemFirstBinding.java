/*
 * Abstract binding for the first-place segment ranking row: it exposes the avatar and frame
 * images, avatar container, row layout and the level, professional title, duration, speed, date
 * and user name texts. It also declares two bindable values, a segment-record Data and a unit type
 * string; subclasses implement their setters, and the getters return the stored fields. An
 * instance comes from an inflate overload, which ends in inflateInternal with
 * R.layout.layout_segment_rank_item_first, or from bind on an existing view. The Data type here is
 * the segment-record one, not the breaking-news one of the same simple name.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentrecord.Data;

public abstract class LayoutSegmentRankItemFirstBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView frameImage;

  @NonNull
  public final LinearLayout myRankLayout;

  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView proTitleText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView timeDateText;

  @NonNull
  public final TextView userNameText;

  /**
   * Holds the value last passed to setSegment; getSegment returns it.
   */
  @Bindable
  protected Data mSegment;

  /**
   * Holds the value last passed to setUnitType; it can be null.
   */
  @Bindable
  protected String mUnitType;

  /**
   * Called only by subclasses; the order of the view parameters must match the order the subclass
   * reads them from its bindings array.
   */
  protected LayoutSegmentRankItemFirstBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView avatarImage, ImageView frameImage, LinearLayout myRankLayout,
      RelativeLayout avatarLayout, TextView levelText, TextView proTitleText,
      TextView durationText, TextView speedText, TextView timeDateText, TextView userNameText) {
    // Passes the local field count on to the base class, which uses it to size its observable
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.frameImage = frameImage;
    this.myRankLayout = myRankLayout;
    this.avatarLayout = avatarLayout;
    this.levelText = levelText;
    this.proTitleText = proTitleText;
    this.durationText = durationText;
    this.speedText = speedText;
    this.timeDateText = timeDateText;
    this.userNameText = userNameText;
  }

  /**
   * Subclasses decide whether storing the value also schedules a view refresh.
   */
  public abstract void setSegment(@Nullable Data segment);

  @Nullable
  public Data getSegment() {
    return mSegment;
  }

  /**
   * Takes a nullable string that getUnitType later returns as is.
   */
  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  @NonNull
  public static LayoutSegmentRankItemFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSegmentRankItemFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentRankItemFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // All inflate paths pass this layout id, so the base class builds the matching binding type.
    return ViewDataBinding.<LayoutSegmentRankItemFirstBinding>inflateInternal(inflater, R.layout.layout_segment_rank_item_first, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentRankItemFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSegmentRankItemFirstBinding>inflateInternal(inflater, R.layout.layout_segment_rank_item_first, root, attachToRoot, component);
  }

  public static LayoutSegmentRankItemFirstBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component, instead of inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSegmentRankItemFirstBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from layout_segment_rank_item_first.
    return (LayoutSegmentRankItemFirstBinding)bind(component, view, R.layout.layout_segment_rank_item_first);
  }
}
