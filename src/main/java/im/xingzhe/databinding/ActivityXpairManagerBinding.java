/*
 * Gives the typed ways to get a binding for the activity_xpair_manager tree. Each inflate overload
 * and bind ends in a ViewDataBinding call with R.layout.activity_xpair_manager. The overloads that
 * take no component supply DataBindingUtil.getDefaultComponent() first. The class declares no view
 * fields or variables, so the subclass instance returned holds all the state.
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
 * Binding of the activity_xpair_manager layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXpairManagerBinding extends ViewDataBinding {
  /**
   * Passes the component, root and count of observed fields to ViewDataBinding; the subclass
   * supplies 0.
   */
  protected ActivityXpairManagerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityXpairManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXpairManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching only when attachToRoot is true,
    // and returns the new tree's binding.
    return ViewDataBinding.<ActivityXpairManagerBinding>inflateInternal(inflater, R.layout.activity_xpair_manager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXpairManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXpairManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false mean the returned root is not attached to any view group.
    return ViewDataBinding.<ActivityXpairManagerBinding>inflateInternal(inflater, R.layout.activity_xpair_manager, null, false, component);
  }

  public static ActivityXpairManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXpairManagerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityXpairManagerBinding)bind(component, view, R.layout.activity_xpair_manager);
  }
}
