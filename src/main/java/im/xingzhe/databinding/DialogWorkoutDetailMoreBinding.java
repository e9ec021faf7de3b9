/*
 * Holds the typed views for dialog_workout_detail_more together with a bindable
 * WorkoutActionListener that the layout's click handlers call. The listener lives in the protected
 * mActionHandler field. Subclasses must implement setActionHandler so that storing the listener
 * also marks the binding dirty, while getActionHandler reads the field directly. The static bind
 * and inflate overloads default the component through DataBindingUtil.getDefaultComponent(). They
 * end in ViewDataBinding.bind or inflateInternal with R.layout.dialog_workout_detail_more.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.workout.widget.WorkoutActionListener;

public abstract class DialogWorkoutDetailMoreBinding extends ViewDataBinding {
  /**
   * This field stays null until setActionHandler is called. The implementation's click dispatch
   * skips the listener call while it is null, so taps made before a handler is set are dropped.
   */
  @Bindable
  protected WorkoutActionListener mActionHandler;

  @NonNull
  public final ImageView hideWorkoutImage;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final LinearLayout exportFitLayout;

  @NonNull
  public final LinearLayout exportGpxLayout;

  @NonNull
  public final LinearLayout hideWorkoutLayout;

  @NonNull
  public final LinearLayout mergeLayout;

  @NonNull
  public final LinearLayout turnToLordevioLayout;

  @NonNull
  public final TextView hideWorkoutText;

  /**
   * The six LinearLayout parameters share one type, so their order (edit, export FIT, export GPX,
   * hide, merge, turn-to-Lordevio) alone decides which field each row lands in. Swapping two of
   * them compiles but attaches the wrong row.
   */
  protected DialogWorkoutDetailMoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgHideWorkout, LinearLayout llEdit, LinearLayout llExportFit,
      LinearLayout llExportGpx, LinearLayout llHideWorkout, LinearLayout llMerge,
      LinearLayout llTurnToLordevio, TextView txtHideWorkout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hideWorkoutImage = imgHideWorkout;
    this.editLayout = llEdit;
    this.exportFitLayout = llExportFit;
    this.exportGpxLayout = llExportGpx;
    this.hideWorkoutLayout = llHideWorkout;
    this.mergeLayout = llMerge;
    this.turnToLordevioLayout = llTurnToLordevio;
    this.hideWorkoutText = txtHideWorkout;
  }

  /**
   * Implementations store the listener in mActionHandler and request a rebind. The listener is
   * read again on every tap, so a replacement takes effect without reinstalling click listeners.
   */
  public abstract void setActionHandler(@Nullable WorkoutActionListener actionHandler);

  @Nullable
  public WorkoutActionListener getActionHandler() {
    return mActionHandler;
  }

  public static DialogWorkoutDetailMoreBinding bind(@NonNull View view) {
    // The default component comes from DataBindingUtil and is null unless one was set with
    // setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogWorkoutDetailMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWorkoutDetailMoreBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogWorkoutDetailMoreBinding)bind(component, view, R.layout.dialog_workout_detail_more);
  }

  @Deprecated
  @NonNull
  public static DialogWorkoutDetailMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DialogWorkoutDetailMoreBinding)inflateInternal(inflater, R.layout.dialog_workout_detail_more, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWorkoutDetailMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWorkoutDetailMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller must add to a
    // container itself.
    return (DialogWorkoutDetailMoreBinding)inflateInternal(inflater, R.layout.dialog_workout_detail_more, null, false, component);
  }
}
