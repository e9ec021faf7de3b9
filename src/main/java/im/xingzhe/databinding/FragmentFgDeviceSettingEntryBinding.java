/*
 * Declares the binding API for the fragment_fg_device_setting_entry layout. It exposes one id'd
 * LinearLayout and four @Bindable layout variables: an action handler, a model string, a type
 * Integer and a SprintSettings object. The variable setters are abstract, so a concrete subclass
 * decides how a new value reaches the views. The getters only return the protected fields. As in
 * the other bindings, inflate goes through ViewDataBinding.inflateInternal and bind goes through
 * the base bind, with the component-less overloads supplying
 * DataBindingUtil.getDefaultComponent().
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
 * Binding of the fragment_fg_device_setting_entry layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class FragmentFgDeviceSettingEntryBinding extends ViewDataBinding {
  /**
   * The only view of the layout that the code reaches by field; the subclass supplies it through
   * the constructor.
   */
  @NonNull
  public final android.widget.LinearLayout dataContainer;

  /**
   * The variable fields are protected so that the subclass's setters can assign them, and each is
   * null until such a setter runs.
   */
  @Bindable
  protected im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler mActionHandler;

  @Bindable
  protected java.lang.String mDeviceModel;

  /**
   * A boxed Integer, so null is a valid value distinct from every device type number.
   */
  @Bindable
  protected java.lang.Integer mDeviceType;

  @Bindable
  protected im.xingzhe.lib.devices.sprint.entity.SprintSettings mSetting;

  /**
   * Only the view is set here; the variable fields keep their default null until their setters are
   * called.
   */
  protected FragmentFgDeviceSettingEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout dataContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
  }

  /**
   * Abstract: the subclass defines how a new handler is stored and when the layout is rebound.
   */
  public abstract void setActionHandler(@Nullable im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler);

  /**
   * Returns the field as it stands, with no rebind or copy.
   */
  @Nullable
  public im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler getActionHandler() {
    return mActionHandler;
  }

  /**
   * As with the other setters, the subclass must implement this one, and null is an allowed
   * argument.
   */
  public abstract void setDeviceModel(@Nullable java.lang.String deviceModel);

  @Nullable
  public java.lang.String getDeviceModel() {
    return mDeviceModel;
  }

  public abstract void setDeviceType(@Nullable java.lang.Integer deviceType);

  @Nullable
  public java.lang.Integer getDeviceType() {
    return mDeviceType;
  }

  /**
   * The settings object reaches the layout only through the subclass implementation of this
   * setter.
   */
  public abstract void setSetting(@Nullable im.xingzhe.lib.devices.sprint.entity.SprintSettings setting);

  /**
   * Returns whatever value the subclass last left in mSetting, or null if none was set.
   */
  @Nullable
  public im.xingzhe.lib.devices.sprint.entity.SprintSettings getSetting() {
    return mSetting;
  }

  @NonNull
  public static FragmentFgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the tree joins root or only borrows its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFgDeviceSettingEntryBinding>inflateInternal(inflater, R.layout.fragment_fg_device_setting_entry, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; set the variables and add the root to a hierarchy afterwards.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentFgDeviceSettingEntryBinding>inflateInternal(inflater, R.layout.fragment_fg_device_setting_entry, null, false, component);
  }

  public static FragmentFgDeviceSettingEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFgDeviceSettingEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_fg_device_setting_entry, because the base bind selects the
    // binding class by that layout id before this cast.
    return (FragmentFgDeviceSettingEntryBinding)bind(component, view, R.layout.fragment_fg_device_setting_entry);
  }
}
