/*
 * Gives typed access to two views of the activity_logout_confirm layout, a Button and a TextView,
 * and declares no bindable variables. Callers obtain an instance through the inflate or bind
 * factories, which pass this layout's id to ViewDataBinding. The concrete subclass locates both
 * views and hands them to the constructor.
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
 * Binding of the activity_logout_confirm layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityLogoutConfirmBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnNext;

  @NonNull
  public final android.widget.TextView txtLogoutTitle;

  /**
   * Both views are stored in final fields, so each binding stays tied to the views it was built
   * with.
   */
  protected ActivityLogoutConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnNext, android.widget.TextView txtLogoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.txtLogoutTitle = txtLogoutTitle;
  }

  @NonNull
  public static ActivityLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. When attachToRoot is false, root only lends
    // its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutConfirmBinding>inflateInternal(inflater, R.layout.activity_logout_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller places the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutConfirmBinding>inflateInternal(inflater, R.layout.activity_logout_confirm, null, false, component);
  }

  public static ActivityLogoutConfirmBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogoutConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to create, which is why the cast to this
    // type matches.
    return (ActivityLogoutConfirmBinding)bind(component, view, R.layout.activity_logout_confirm);
  }
}
