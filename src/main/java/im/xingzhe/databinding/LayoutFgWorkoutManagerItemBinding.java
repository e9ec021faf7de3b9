/*
 * Declares the row views and the two bindable variables for one workout in the manager list, while
 * the concrete subclass decides how the variables are shown. The setters are abstract and the
 * getters return the stored fields. Every inflate and bind overload uses
 * R.layout.layout_fg_workout_manager_item, and the overloads that take no component use the
 * default one.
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
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class LayoutFgWorkoutManagerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  /**
   * Found by R.id.ll_attention. No variable is bound to it, so callers change it directly.
   */
  @NonNull
  public final LinearLayout attentionLayout;

  /**
   * The root of the row, because the subclass passes slot 0 for it.
   */
  @NonNull
  public final NoItemClickLinearLayout rootLayout;

  /**
   * Boxed and nullable, and passed unchanged to BindingAdapters.visibility for the checkbox.
   */
  @Bindable
  protected Boolean isEditMode;

  /**
   * Supplies the name, size and state shown in the row; when it is null, every state comparison in
   * the subclass is false.
   */
  @Bindable
  protected WorkoutStruct workout;

  protected LayoutFgWorkoutManagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, LinearLayout attentionLayout,
      NoItemClickLinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.attentionLayout = attentionLayout;
    this.rootLayout = rootLayout;
  }

  /**
   * The implementation only marks the value dirty and requests a rebind, so the views update on
   * the next pass.
   */
  public abstract void setIsEditMode(@Nullable Boolean isEditMode);

  @Nullable
  public Boolean getIsEditMode() {
    return isEditMode;
  }

  public abstract void setWorkout(@Nullable WorkoutStruct workout);

  @Nullable
  public WorkoutStruct getWorkout() {
    return workout;
  }

  @NonNull
  public static LayoutFgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFgWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_fg_workout_manager_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFgWorkoutManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutFgWorkoutManagerItemBinding>inflateInternal(inflater, R.layout.layout_fg_workout_manager_item, null, false, component);
  }

  public static LayoutFgWorkoutManagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFgWorkoutManagerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only for a view inflated from layout_fg_workout_manager_item.
    return (LayoutFgWorkoutManagerItemBinding)bind(component, view, R.layout.layout_fg_workout_manager_item);
  }
}
