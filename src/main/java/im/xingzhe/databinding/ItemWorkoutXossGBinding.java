/*
 * Declares the five views and the one bindable DeviceSyncItem variable of the workout sync list
 * row, plus static inflate and bind helpers for R.layout.item_workout_xoss_g. The two-parameter
 * and one-parameter helpers add the default component and forward to the deprecated overloads,
 * which call ViewDataBinding directly; the concrete subclass supplies setSyncItem and the binding
 * logic.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.DeviceSyncItem;

public abstract class ItemWorkoutXossGBinding extends ViewDataBinding {
  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ProgressBar syncProgress;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView statusText;

  @Bindable
  protected DeviceSyncItem mSyncItem;

  /**
   * Receives views already located and cast by the subclass and stores them as given;
   * _localFieldCount tells the base class how many observable slots to keep.
   */
  protected ItemWorkoutXossGBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView statusImage, ProgressBar syncProgress, TextView dateText, TextView distanceText,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusImage = statusImage;
    this.syncProgress = syncProgress;
    this.dateText = dateText;
    this.distanceText = distanceText;
    this.statusText = statusText;
  }

  /**
   * The subclass shown stores the item, subscribes to its changes and schedules a rebind; null is
   * accepted.
   */
  public abstract void setSyncItem(@Nullable DeviceSyncItem syncItem);

  @Nullable
  public DeviceSyncItem getSyncItem() {
    // Returns the item last passed to setSyncItem, or null before the first call.
    return mSyncItem;
  }

  @NonNull
  public static ItemWorkoutXossGBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemWorkoutXossGBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWorkoutXossGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root itself.
    return ViewDataBinding.<ItemWorkoutXossGBinding>inflateInternal(inflater, R.layout.item_workout_xoss_g, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemWorkoutXossGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemWorkoutXossGBinding>inflateInternal(inflater, R.layout.item_workout_xoss_g, root, attachToRoot, component);
  }

  public static ItemWorkoutXossGBinding bind(@NonNull View view) {
    // The lookup is keyed to R.layout.item_workout_xoss_g, so the view must be that layout's root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWorkoutXossGBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemWorkoutXossGBinding)bind(component, view, R.layout.item_workout_xoss_g);
  }
}
