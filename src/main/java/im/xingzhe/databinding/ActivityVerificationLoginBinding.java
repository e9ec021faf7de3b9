/*
 * Binding for the activity_verification_login layout with no view fields; callers reach its views
 * through getRoot(). The inflate overloads without a component add
 * DataBindingUtil.getDefaultComponent(). Those with one call ViewDataBinding.inflateInternal with
 * this layout's id. bind ties the binding to a view already inflated from this layout through
 * ViewDataBinding.bind.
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
 * Binding of the activity_verification_login layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityVerificationLoginBinding extends ViewDataBinding {
  /**
   * Passes on only the component, the root and the observable-field count, since there are no
   * views to store.
   */
  protected ActivityVerificationLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Inflates under a parent with the default component; attachToRoot decides whether the root is
   * added to it.
   */
  @NonNull
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVerificationLoginBinding>inflateInternal(inflater, R.layout.activity_verification_login, root, attachToRoot, component);
  }

  /**
   * Default-component form of the no-parent inflate.
   */
  @NonNull
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and attachToRoot false, so the result is a detached view tree.
    return ViewDataBinding.<ActivityVerificationLoginBinding>inflateInternal(inflater, R.layout.activity_verification_login, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static ActivityVerificationLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerificationLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ActivityVerificationLoginBinding)bind(component, view, R.layout.activity_verification_login);
  }
}
