/*
 * Gives typed access to the views of the my-segment item layout and declares the two variables
 * that layout binds: a unit-type string and a Segment. The static inflate and bind methods create
 * an instance or attach one through ViewDataBinding. The concrete subclass supplies the setters,
 * which write the protected fields and schedule a rebind. The getters here only read those fields
 * back.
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
import im.xingzhe.lordevio.bean.list.segmentmine.Segment;

public abstract class LayoutMySegmentItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView totalCountText;

  /**
   * Written by setUnitType in the subclass; reading it through getUnitType never triggers a
   * rebind.
   */
  @Bindable
  protected String mUnitType;

  @Bindable
  protected Segment mSegment;

  protected LayoutMySegmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView distanceText, TextView rankText, TextView totalCountText) {
    // The three text views arrive already resolved by the subclass, which picks them from its
    // bindings array by index. They are final, so they stay fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.distanceText = distanceText;
    this.rankText = rankText;
    this.totalCountText = totalCountText;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  public abstract void setSegment(@Nullable Segment segment);

  @Nullable
  public Segment getSegment() {
    return mSegment;
  }

  @NonNull
  public static LayoutMySegmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and forwards to the overload below, which takes the component
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMySegmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMySegmentItemBinding>inflateInternal(inflater, R.layout.layout_my_segment_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMySegmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMySegmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMySegmentItemBinding>inflateInternal(inflater, R.layout.layout_my_segment_item, null, false, component);
  }

  public static LayoutMySegmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMySegmentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of layout_my_segment_item, because that layout id is passed along
    // and the result is cast to this type.
    return (LayoutMySegmentItemBinding)bind(component, view, R.layout.layout_my_segment_item);
  }
}
