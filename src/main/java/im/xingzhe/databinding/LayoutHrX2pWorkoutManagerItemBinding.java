/*
 * Describes the layout_hr_x2p_workout_manager_item layout: five final fields for its checkbox, two
 * progress bars and two layouts, plus two bindable variables, an edit-mode Boolean and a
 * WorkoutStruct. Storing either variable is left to an abstract setter in a subclass, and the
 * getters only read the stored fields back. Instances come from the inflate overloads, which reach
 * ViewDataBinding.inflateInternal with the layout id and the default component unless one is
 * passed, or from bind on a view inflated elsewhere.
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
 * Binding of the layout_hr_x2p_workout_manager_item layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class LayoutHrX2pWorkoutManagerItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox checkbox;

  @NonNull
  public final android.widget.ProgressBar syncProgressBar;

  @NonNull
  public final android.widget.LinearLayout llAttention;

  @NonNull
  public final im.xingzhe.util.ui.NoItemClickLinearLayout itemLayout;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * A boxed Boolean, so null is a third state besides true and false; code that unboxes it must
   * check for null first.
   */
  @Bindable
  protected java.lang.Boolean mIsEditMode;

  @Bindable
  protected im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct mWorkout;

  /**
   * Takes the five views in the order the subclass passes them; syncProgressBar and progressBar
   * share a type, so swapping them would still compile and only this order keeps them apart.
   */
  protected LayoutHrX2pWorkoutManagerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox checkbox, android.widget.ProgressBar syncProgressBar, android.widget.LinearLayout llAttention, im.xingzhe.util.ui.NoItemClickLinearLayout itemLayout, android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.syncProgressBar = syncProgressBar;
    this.llAttention = llAttention;
    this.itemLayout = itemLayout;
    this.progressBar = progressBar;
  }

  public abstract void setIsEditMode(@Nullable java.lang.Boolean isEditMode);

  @Nullable
  public java.lang.Boolean getIsEditMode() {
    // Returns the stored value without unboxing, so a null edit mode reaches the caller as null.
    return mIsEditMode;
  }

  public abstract void setWorkout(@Nullable im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct workout);

  @Nullable
  public im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct getWorkout() {
    // Reads back the stored workout; the field holds null until something writes it.
    return mWorkout;
  }

  @NonNull
  public static LayoutHrX2pWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHrX2pWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<LayoutHrX2pWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_hr_x2p_workout_manager_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHrX2pWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHrX2pWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent, so the returned root view is detached.
    return ViewDataBinding.<LayoutHrX2pWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_hr_x2p_workout_manager_item, null, false, component);
  }

  public static LayoutHrX2pWorkoutManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHrX2pWorkoutManagerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id on the given view.
    return (LayoutHrX2pWorkoutManagerItemBinding)bind(component, view, R.layout.layout_hr_x2p_workout_manager_item);
  }
}
