/*
 * Holds two bindable variables for the activity_setting layout, a handle object and a model
 * object. Getters return them, and the setters are abstract, left to a concrete subclass. No view
 * fields are declared, so the protected constructor only passes its arguments to ViewDataBinding.
 * The static inflate and bind methods create or look up the binding for R.layout.activity_setting,
 * filling in DataBindingUtil's default component when none is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_setting layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @Bindable
  protected im.xingzhe.setting.databinding.SetDataBindingHandle mHandle;

  @Bindable
  protected im.xingzhe.setting.databinding.SetDataBindingModel mModel;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHandle(@Nullable im.xingzhe.setting.databinding.SetDataBindingHandle handle);

  @Nullable
  public im.xingzhe.setting.databinding.SetDataBindingHandle getHandle() {
    return mHandle;
  }

  /**
   * Implemented by the concrete binding; getModel called before any set returns null.
   */
  public abstract void setModel(@Nullable im.xingzhe.setting.databinding.SetDataBindingModel model);

  @Nullable
  public im.xingzhe.setting.databinding.SetDataBindingModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller places the returned root.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from activity_setting, cast to this type.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
