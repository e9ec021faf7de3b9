/*
 * Gives typed access to a workout manage row's nine views: a check box, three state image views,
 * an attention layout, a progress bar and the tvSize, tvSub and tvTitle text views. The layout has
 * no variables, so nothing here chooses which state image shows or fills any text. Static inflate
 * methods build the row from item_xlink_workout_manage, into a parent or detached, and bind
 * attaches to a view already inflated from it. Overloads without a component pass
 * DataBindingUtil's default one to the deprecated forms that do the work.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the item_xlink_workout_manage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ItemXlinkWorkoutManageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox cb;

  @NonNull
  public final android.widget.ImageView imgStateBroken;

  @NonNull
  public final android.widget.ImageView imgStateSynced;

  @NonNull
  public final android.widget.ImageView imgStateUnSynced;

  @NonNull
  public final android.widget.LinearLayout llAttention;

  @NonNull
  public final android.widget.ProgressBar progressSyncing;

  @NonNull
  public final android.widget.TextView tvSize;

  @NonNull
  public final android.widget.TextView tvSub;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Three ImageViews and three TextViews share types, so arguments out of order would compile yet
   * wire the wrong views.
   */
  protected ItemXlinkWorkoutManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox cb, android.widget.ImageView imgStateBroken, android.widget.ImageView imgStateSynced, android.widget.ImageView imgStateUnSynced, android.widget.LinearLayout llAttention, android.widget.ProgressBar progressSyncing, android.widget.TextView tvSize, android.widget.TextView tvSub, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cb = cb;
    this.imgStateBroken = imgStateBroken;
    this.imgStateSynced = imgStateSynced;
    this.imgStateUnSynced = imgStateUnSynced;
    this.llAttention = llAttention;
    this.progressSyncing = progressSyncing;
    this.tvSize = tvSize;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemXlinkWorkoutManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component comes from DataBindingUtil; the deprecated overload below does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkWorkoutManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemXlinkWorkoutManageBinding>inflateInternal(inflater, R.layout.item_xlink_workout_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemXlinkWorkoutManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkWorkoutManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false give a detached row the caller must add to a view group.
    return ViewDataBinding.<ItemXlinkWorkoutManageBinding>inflateInternal(inflater, R.layout.item_xlink_workout_manage, null, false, component);
  }

  public static ItemXlinkWorkoutManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemXlinkWorkoutManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemXlinkWorkoutManageBinding)bind(component, view, R.layout.item_xlink_workout_manage);
  }
}
