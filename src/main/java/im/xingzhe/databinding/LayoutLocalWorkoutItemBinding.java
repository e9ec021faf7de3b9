/*
 * Holds references to the nine views of a local-workout row, including a SwipeRevealLayout, and
 * offers static inflate and bind entry points for layout_local_workout_item. No bindable values
 * are declared, so callers read and fill the views directly through these final fields. Overloads
 * without a component argument fall back to DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import im.xingzhe.R;

public abstract class LayoutLocalWorkoutItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llReason;

  @NonNull
  public final ProgressBar progress;

  /**
   * The implementation fills this field from slot 0, so it is the row's root view.
   */
  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final Button tvExport;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final Button tvUpload;

  protected LayoutLocalWorkoutItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llReason, ProgressBar progress,
      SwipeRevealLayout swipeRevealLayout, TextView tvDelete, Button tvExport, TextView tvName,
      TextView tvReason, TextView tvSize, Button tvUpload) {
    // _localFieldCount tells the base class how many observable fields to watch; the
    // implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.llReason = llReason;
    this.progress = progress;
    this.swipeRevealLayout = swipeRevealLayout;
    this.tvDelete = tvDelete;
    this.tvExport = tvExport;
    this.tvName = tvName;
    this.tvReason = tvReason;
    this.tvSize = tvSize;
    this.tvUpload = tvUpload;
  }

  @NonNull
  public static LayoutLocalWorkoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutLocalWorkoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLocalWorkoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLocalWorkoutItemBinding>inflateInternal(inflater, R.layout.layout_local_workout_item, null, false, component);
  }

  @NonNull
  @Deprecated
  public static LayoutLocalWorkoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated forms take an explicit binding component and pass it straight to
    // inflateInternal.
    return ViewDataBinding.<LayoutLocalWorkoutItemBinding>inflateInternal(inflater, R.layout.layout_local_workout_item, root, attachToRoot, component);
  }

  public static LayoutLocalWorkoutItemBinding bind(@NonNull View view) {
    // Wraps views already inflated from layout_local_workout_item and casts the result to this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLocalWorkoutItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutLocalWorkoutItemBinding)bind(component, view, R.layout.layout_local_workout_item);
  }
}
