/*
 * Describes the layout_hot_segment_item layout: four final fields for its id'd text and image
 * views, plus two bindable variables, a segmenthot.Data item and a unit-type string, that the
 * subclass turns into view text. The setters are abstract so LayoutHotSegmentItemBindingImpl can
 * mark its dirty flags and request a rebind; the getters only read the stored fields back.
 * Instances come from the inflate overloads, which reach ViewDataBinding.inflateInternal with the
 * layout id, or from bind on an inflated view.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the layout_hot_segment_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class LayoutHotSegmentItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView challengeCountText;

  @NonNull
  public final android.widget.TextView distanceText;

  @NonNull
  public final android.widget.TextView elevationText;

  @NonNull
  public final im.xingzhe.util.ui.RadiusImageView radiusImage;

  @Bindable
  protected im.xingzhe.lordevio.bean.list.segmenthot.Data mLordevio;

  @Bindable
  protected java.lang.String mUnitType;

  /**
   * Receives the four views found by the subclass; the two variables are not set here.
   */
  protected LayoutHotSegmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView challengeCountText, android.widget.TextView distanceText, android.widget.TextView elevationText, im.xingzhe.util.ui.RadiusImageView radiusImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.challengeCountText = challengeCountText;
    this.distanceText = distanceText;
    this.elevationText = elevationText;
    this.radiusImage = radiusImage;
  }

  public abstract void setLordevio(@Nullable im.xingzhe.lordevio.bean.list.segmenthot.Data lordevio);

  @Nullable
  public im.xingzhe.lordevio.bean.list.segmenthot.Data getLordevio() {
    // Returns whatever was last stored, possibly null; reading it does not trigger binding.
    return mLordevio;
  }

  public abstract void setUnitType(@Nullable java.lang.String unitType);

  @Nullable
  public java.lang.String getUnitType() {
    // A null value here means the unit views were left untouched by the last binding pass.
    return mUnitType;
  }

  @NonNull
  public static LayoutHotSegmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHotSegmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<LayoutHotSegmentItemBinding>inflateInternal(inflater, R.layout.layout_hot_segment_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHotSegmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHotSegmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent, so the root view comes back detached.
    return ViewDataBinding.<LayoutHotSegmentItemBinding>inflateInternal(inflater, R.layout.layout_hot_segment_item, null, false, component);
  }

  public static LayoutHotSegmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHotSegmentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding ViewDataBinding finds for this layout id on the given view.
    return (LayoutHotSegmentItemBinding)bind(component, view, R.layout.layout_hot_segment_item);
  }
}
