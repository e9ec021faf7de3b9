/*
 * Typed binding for a layout that has two views with ids: flSave, a FrameLayout, and viewDot, a
 * plain View. The concrete subclass hands both to the protected constructor after mapping the view
 * tree. Static inflate overloads inflate the layout and return its binding, and the bind overloads
 * wrap a view that was already inflated. The overloads without a component fetch DataBindingUtil's
 * default component and forward to the deprecated ones that take it explicitly.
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
 * Binding of the activity_xoss_heartrate_x2_pro_setting layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossHeartrateX2ProSettingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flSave;

  @NonNull
  public final android.view.View viewDot;

  protected ActivityXossHeartrateX2ProSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flSave, android.view.View viewDot) {
    // The base constructor runs first, so the two view fields are still unset while it executes.
    super(_bindingComponent, _root, _localFieldCount);
    this.flSave = flSave;
    this.viewDot = viewDot;
  }

  @NonNull
  public static ActivityXossHeartrateX2ProSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A null root means there is no parent, so LayoutInflater ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossHeartrateX2ProSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates this class's layout through inflateInternal and types the result by the explicit
    // type argument.
    return ViewDataBinding.<ActivityXossHeartrateX2ProSettingBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossHeartrateX2ProSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossHeartrateX2ProSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach: the caller gets a detached root to place itself.
    return ViewDataBinding.<ActivityXossHeartrateX2ProSettingBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_x2_pro_setting, null, false, component);
  }

  public static ActivityXossHeartrateX2ProSettingBinding bind(@NonNull View view) {
    // Only a root view inflated from this layout fits the cast in the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossHeartrateX2ProSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is chosen by the layout id and then narrowed to this type by the cast.
    return (ActivityXossHeartrateX2ProSettingBinding)bind(component, view, R.layout.activity_xoss_heartrate_x2_pro_setting);
  }
}
