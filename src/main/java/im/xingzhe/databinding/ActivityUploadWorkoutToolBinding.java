/*
 * Gives typed access to the two views with ids in the activity_upload_workout_tool layout, a
 * Button and a TextView, and creates or attaches the binding. The overloads without a component
 * add DataBindingUtil.getDefaultComponent() and pass on. Those with a component call
 * ViewDataBinding.inflateInternal with this layout's id. bind goes through ViewDataBinding.bind,
 * which expects a view already inflated from this layout.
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
 * Binding of the activity_upload_workout_tool layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityUploadWorkoutToolBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnAction;

  @NonNull
  public final android.widget.TextView tvMessage;

  /**
   * The arguments follow field order; the subclass fills them from its bindings array.
   */
  protected ActivityUploadWorkoutToolBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnAction, android.widget.TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.tvMessage = tvMessage;
  }

  /**
   * With attachToRoot false the parent only lends layout params; with true the root is added to
   * it.
   */
  @NonNull
  public static ActivityUploadWorkoutToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUploadWorkoutToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUploadWorkoutToolBinding>inflateInternal(inflater, R.layout.activity_upload_workout_tool, root, attachToRoot, component);
  }

  /**
   * Default-component form of the no-parent inflate.
   */
  @NonNull
  public static ActivityUploadWorkoutToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUploadWorkoutToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the root view stays detached until a caller adds it.
    return ViewDataBinding.<ActivityUploadWorkoutToolBinding>inflateInternal(inflater, R.layout.activity_upload_workout_tool, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_upload_workout_tool, using the default component.
   */
  public static ActivityUploadWorkoutToolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUploadWorkoutToolBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ActivityUploadWorkoutToolBinding)bind(component, view, R.layout.activity_upload_workout_tool);
  }
}
