/*
 * Gives typed access to the single RecyclerView of the activity_local_workout layout, which
 * declares no bindable variables. Callers obtain an instance through the inflate or bind
 * factories, which pass this layout's id to ViewDataBinding. The concrete subclass locates the
 * RecyclerView and passes it to the constructor.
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
 * Binding of the activity_local_workout layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityLocalWorkoutBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * The RecyclerView is kept in a final field and is fixed once the binding is built.
   */
  protected ActivityLocalWorkoutBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityLocalWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component. When attachToRoot is false, root only lends its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLocalWorkoutBinding>inflateInternal(inflater, R.layout.activity_local_workout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocalWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not yet in any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalWorkoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLocalWorkoutBinding>inflateInternal(inflater, R.layout.activity_local_workout, null, false, component);
  }

  public static ActivityLocalWorkoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocalWorkoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes ViewDataBinding return the binding for this layout, which the cast then
    // exposes.
    return (ActivityLocalWorkoutBinding)bind(component, view, R.layout.activity_local_workout);
  }
}
