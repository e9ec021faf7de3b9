/*
 * Declares the view fields and bindable text values of a workout lap row, along with the static
 * ways to create it. The four setters are abstract; the subclass implements them by tracking dirty
 * flags and pushing the strings into the TextViews. inflate builds the views from
 * layout_item_workout_detail_lap_list, and bind attaches to views already inflated from that
 * layout. Overloads without a component argument use DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutItemWorkoutDetailLapListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView txtAvgSpeed;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtLapCount;

  @NonNull
  public final TextView txtLapTime;

  /**
   * Each bindable string holds the last value given to its setter and stays null until set; the
   * getters return it unchanged.
   */
  @Bindable
  protected String distance;

  @Bindable
  protected String position;

  @Bindable
  protected String time;

  @Bindable
  protected String avgSpeed;

  protected LayoutItemWorkoutDetailLapListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llRoot, TextView txtAvgSpeed, TextView txtDistance,
      TextView txtLapCount, TextView txtLapTime) {
    // The view references are final and fixed here, so each instance stays tied to the view tree
    // it was built from.
    super(_bindingComponent, _root, _localFieldCount);
    this.llRoot = llRoot;
    this.txtAvgSpeed = txtAvgSpeed;
    this.txtDistance = txtDistance;
    this.txtLapCount = txtLapCount;
    this.txtLapTime = txtLapTime;
  }

  public abstract void setDistance(@Nullable String distance);

  @Nullable
  public String getDistance() {
    return distance;
  }

  public abstract void setPosition(@Nullable String position);

  @Nullable
  public String getPosition() {
    return position;
  }

  public abstract void setTime(@Nullable String time);

  @Nullable
  public String getTime() {
    return time;
  }

  public abstract void setAvgSpeed(@Nullable String avgSpeed);

  @Nullable
  public String getAvgSpeed() {
    return avgSpeed;
  }

  @NonNull
  public static LayoutItemWorkoutDetailLapListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When a parent is supplied, attachToRoot decides whether the new row is added to it; the
    // parent still supplies layout parameters either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutItemWorkoutDetailLapListBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent and never attaches, so the caller must add the returned
    // root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemWorkoutDetailLapListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutItemWorkoutDetailLapListBinding>inflateInternal(inflater, R.layout.layout_item_workout_detail_lap_list, null, false, component);
  }

  @NonNull
  @Deprecated
  public static LayoutItemWorkoutDetailLapListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated forms take an explicit binding component and pass it straight to
    // inflateInternal.
    return ViewDataBinding.<LayoutItemWorkoutDetailLapListBinding>inflateInternal(inflater, R.layout.layout_item_workout_detail_lap_list, root, attachToRoot, component);
  }

  public static LayoutItemWorkoutDetailLapListBinding bind(@NonNull View view) {
    // Wraps an existing view that must come from the lap-list layout, and casts the result to this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutItemWorkoutDetailLapListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutItemWorkoutDetailLapListBinding)bind(component, view, R.layout.layout_item_workout_detail_lap_list);
  }
}
