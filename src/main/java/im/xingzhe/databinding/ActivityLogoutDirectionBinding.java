/*
 * Gives typed access to the single Button of the activity_logout_direction layout, which declares
 * no bindable variables. Callers obtain an instance through the inflate or bind factories, which
 * pass this layout's id to ViewDataBinding. The concrete subclass locates the Button and passes it
 * to the constructor.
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
 * Binding of the activity_logout_direction layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityLogoutDirectionBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnNext;

  /**
   * The Button is kept in a final field, so it is fixed for this binding's lifetime.
   */
  protected ActivityLogoutDirectionBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
  }

  @NonNull
  public static ActivityLogoutDirectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component. When attachToRoot is false, root only lends its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutDirectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutDirectionBinding>inflateInternal(inflater, R.layout.activity_logout_direction, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogoutDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutDirectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutDirectionBinding>inflateInternal(inflater, R.layout.activity_logout_direction, null, false, component);
  }

  public static ActivityLogoutDirectionBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogoutDirectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes ViewDataBinding build this layout's binding, which the cast relies on.
    return (ActivityLogoutDirectionBinding)bind(component, view, R.layout.activity_logout_direction);
  }
}
