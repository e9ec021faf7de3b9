/*
 * Binds the fragment_sg_user_profile_settings layout to six bindable values (action handler,
 * device model, device type, setting version, user profile settings and unit type) and exposes two
 * views from that layout. Callers get an instance through inflate or bind, which pass the layout
 * resource and a binding component to ViewDataBinding. Values are then pushed in through the
 * setters, and each getter returns its stored field. The setters are abstract, so a concrete
 * subclass decides how a new value reaches the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.setting.fragment.UseProfileSettingActionHandler;
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings;

public abstract class FragmentSgUserProfileSettingsBinding extends ViewDataBinding {
  /**
   * Both view references are assigned once in the constructor and are final, so they point to the
   * same views for the life of the binding.
   */
  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final TextView txtTz;

  /**
   * Bindable fields are protected so that a subclass setter can store the value that the matching
   * getter later returns.
   */
  @Bindable
  protected UseProfileSettingActionHandler actionHandler;

  @Bindable
  protected String deviceModel;

  @Bindable
  protected Integer deviceType;

  @Bindable
  protected String settingVersion;

  @Bindable
  protected UserProfileSettings settings;

  @Bindable
  protected String unitType;

  protected FragmentSgUserProfileSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dataContainer, TextView txtTz) {
    // _localFieldCount goes straight to ViewDataBinding; this class only stores the two views it
    // is given.
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
    this.txtTz = txtTz;
  }

  public abstract void setActionHandler(@Nullable UseProfileSettingActionHandler actionHandler);

  @Nullable
  public UseProfileSettingActionHandler getActionHandler() {
    return actionHandler;
  }

  public abstract void setDeviceModel(@Nullable String deviceModel);

  @Nullable
  public String getDeviceModel() {
    return deviceModel;
  }

  public abstract void setDeviceType(@Nullable Integer deviceType);

  @Nullable
  public Integer getDeviceType() {
    return deviceType;
  }

  public abstract void setSettingVersion(@Nullable String settingVersion);

  @Nullable
  public String getSettingVersion() {
    return settingVersion;
  }

  public abstract void setSettings(@Nullable UserProfileSettings settings);

  @Nullable
  public UserProfileSettings getSettings() {
    return settings;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return unitType;
  }

  @NonNull
  public static FragmentSgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil.getDefaultComponent(), so this call behaves like the four-argument
    // overload given that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, this ends in the overload that inflates with a null root and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSgUserProfileSettingsBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout, rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSgUserProfileSettingsBinding>inflateInternal(inflater, R.layout.fragment_sg_user_profile_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSgUserProfileSettingsBinding>inflateInternal(inflater, R.layout.fragment_sg_user_profile_settings, null, false, component);
  }

  @Deprecated
  public static FragmentSgUserProfileSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding's static bind returns the base type, hence the cast to this binding class.
    return (FragmentSgUserProfileSettingsBinding)bind(component, view, R.layout.fragment_sg_user_profile_settings);
  }
}
