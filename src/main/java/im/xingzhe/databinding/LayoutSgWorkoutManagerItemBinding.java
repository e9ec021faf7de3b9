/*
 * Exposes a checkbox, an attention LinearLayout and a root NoItemClickLinearLayout from
 * layout_sg_workout_manager_item. It also holds an edit-mode flag and a Workout as bindable
 * inputs. The abstract setters leave storing the value and rebinding to a subclass; the getters
 * return the protected fields that subclass writes. The inflate and bind overloads all resolve to
 * the same layout id, using DataBindingUtil.getDefaultComponent() when none is supplied.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class LayoutSgWorkoutManagerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout llAttention;

  @NonNull
  public final NoItemClickLinearLayout llRoot;

  /**
   * Boxed, so it may be null as well as true or false.
   */
  @Bindable
  protected Boolean isEditMode;

  /**
   * Set only through the abstract setWorkout, and read back by getWorkout.
   */
  @Bindable
  protected Workout workout;

  /**
   * Each view argument is stored as given; _localFieldCount goes to ViewDataBinding.
   */
  protected LayoutSgWorkoutManagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, LinearLayout llAttention,
      NoItemClickLinearLayout llRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.llAttention = llAttention;
    this.llRoot = llRoot;
  }

  /**
   * Implementations decide how the new value reaches the views.
   */
  public abstract void setIsEditMode(@Nullable Boolean isEditMode);

  @Nullable
  public Boolean getIsEditMode() {
    return this.isEditMode;
  }

  @NonNull
  public static LayoutSgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the row is added to root. With false, root only supplies layout
    // params.
    return ViewDataBinding.<LayoutSgWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_workout_manager_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the row.
    return ViewDataBinding.<LayoutSgWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_sg_workout_manager_item, null, false, component);
  }

  public static LayoutSgWorkoutManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSgWorkoutManagerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from layout_sg_workout_manager_item.
    return (LayoutSgWorkoutManagerItemBinding)bind(component, view, R.layout.layout_sg_workout_manager_item);
  }

  /**
   * Implementations store the Workout in the protected field that getWorkout returns.
   */
  public abstract void setWorkout(@Nullable Workout workout);

  @Nullable
  public Workout getWorkout() {
    return this.workout;
  }
}
