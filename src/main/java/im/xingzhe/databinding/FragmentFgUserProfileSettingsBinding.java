/*
 * Defines the binding contract for the user-profile settings layout: the dataContainer view plus
 * six bindable variables that a concrete subclass turns into view state. Getters return the
 * protected fields directly. Setters are abstract, so the subclass can mark each change dirty and
 * schedule a rebind. Every static inflate and bind overload passes
 * R.layout.fragment_fg_user_profile_settings to ViewDataBinding.inflateInternal or to the base
 * bind. These overloads use DataBindingUtil's default component unless the deprecated forms are
 * given one explicitly.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.fgdevice.setting.fragment.UseProfileSettingActionHandler;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;

import java.util.Map;

public abstract class FragmentFgUserProfileSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dataContainer;

  @Bindable
  protected Map<String, Boolean> supportsMap;

  /**
   * The concrete binding does not copy this handler into its click callbacks. It reads the field
   * at click time, so a null handler makes clicks do nothing.
   */
  @Bindable
  protected UseProfileSettingActionHandler actionHandler;

  @Bindable
  protected PersonalSettings settings;

  /**
   * The concrete binding passes this to the adapters that format heart rate, speed alert, height
   * and weight. Because of that, changing it refreshes those texts.
   */
  @Bindable
  protected String unitType;

  @Bindable
  protected String deviceModel;

  /**
   * Kept boxed so it can be null. The concrete binding unboxes it with safeUnbox, which turns null
   * into 0.
   */
  @Bindable
  protected Integer deviceType;

  /**
   * _localFieldCount is the number of observable fields the subclass watches for changes; the
   * concrete binding passes 0.
   */
  protected FragmentFgUserProfileSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dataContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
  }

  public abstract void setSupportsMap(@Nullable Map<String, Boolean> supportsMap);

  @Nullable
  public Map<String, Boolean> getSupportsMap() {
    return supportsMap;
  }

  public abstract void setSettings(@Nullable PersonalSettings settings);

  @Nullable
  public PersonalSettings getSettings() {
    return settings;
  }

  public abstract void setActionHandler(@Nullable UseProfileSettingActionHandler actionHandler);

  @Nullable
  public UseProfileSettingActionHandler getActionHandler() {
    return actionHandler;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return unitType;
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

  @NonNull
  public static FragmentFgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Deprecated because the component is passed as a plain Object. Parent and attach are fixed to
    // null and false, as in the one-argument form.
    return ViewDataBinding.<FragmentFgUserProfileSettingsBinding>inflateInternal(inflater, R.layout.fragment_fg_user_profile_settings, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentFgUserProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFgUserProfileSettingsBinding>inflateInternal(inflater, R.layout.fragment_fg_user_profile_settings, root, attachToRoot, component);
  }

  public static FragmentFgUserProfileSettingsBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout instead of inflating a new one, using the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFgUserProfileSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding for this layout id; the cast assumes the view was
    // inflated from fragment_fg_user_profile_settings.
    return (FragmentFgUserProfileSettingsBinding)bind(component, view, R.layout.fragment_fg_user_profile_settings);
  }
}
