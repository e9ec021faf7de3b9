/*
 * Declares the typed view fields and the unitType and lordevio variables for the horizontal
 * nearby-segment item. Callers obtain an instance through the static inflate overloads, or through
 * bind on an already inflated view, all of which go through ViewDataBinding with this layout's id.
 * The concrete subclass resolves the views, implements both setters and performs the view updates.
 * The getters here return the stored fields without rebinding.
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
import im.xingzhe.lordevio.bean.list.segmenthot.Data;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Binding for R.layout.layout_nearby_segment_item_horizontal. It exposes the image and three text
 * views and holds the unitType and lordevio (segmenthot Data) variables.
 */
public abstract class LayoutNearbySegmentItemHorizontalBinding extends ViewDataBinding {
  @NonNull
  public final TextView challengeCountText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView elevationText;

  @NonNull
  public final RadiusImageView radiusImage;

  /**
   * Written by setUnitType in the subclass; reading it never schedules a rebind.
   */
  @Bindable
  protected String mUnitType;

  /**
   * Holds the segmenthot Data under the name lordevio; setLordevio in the subclass writes it.
   */
  @Bindable
  protected Data mLordevio;

  protected LayoutNearbySegmentItemHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadiusImageView imgRb, TextView txtChallengeCount, TextView txtDistance,
      TextView txtElevation) {
    super(_bindingComponent, _root, _localFieldCount);
    // The parameter names follow the layout ids img_rb, txt_challenge_count, txt_distance and
    // txt_elevation. The subclass passes the views in that order, which differs from the order in
    // which the fields are declared.
    this.radiusImage = imgRb;
    this.challengeCountText = txtChallengeCount;
    this.distanceText = txtDistance;
    this.elevationText = txtElevation;
  }

  public abstract void setLordevio(@Nullable Data lordevio);

  @Nullable
  public Data getLordevio() {
    return mLordevio;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  @NonNull
  public static LayoutNearbySegmentItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the overload below, which takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNearbySegmentItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNearbySegmentItemHorizontalBinding>inflateInternal(inflater, R.layout.layout_nearby_segment_item_horizontal, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNearbySegmentItemHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNearbySegmentItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutNearbySegmentItemHorizontalBinding>inflateInternal(inflater, R.layout.layout_nearby_segment_item_horizontal, null, false, component);
  }

  public static LayoutNearbySegmentItemHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNearbySegmentItemHorizontalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of layout_nearby_segment_item_horizontal, since the result is cast
    // to this type.
    return (LayoutNearbySegmentItemHorizontalBinding)bind(component, view, R.layout.layout_nearby_segment_item_horizontal);
  }
}
