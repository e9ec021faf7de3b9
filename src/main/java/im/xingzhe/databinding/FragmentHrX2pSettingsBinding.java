/*
 * Declares the abstract binding type for the fragment_hr_x2p_settings layout. It holds the two
 * views that callers reach directly, the three bindable variables (action handler, settings and
 * unit type) and static factories. Every inflate and bind overload ends in one of two library
 * calls keyed on that layout id, which produce the concrete binding whose setters fill these
 * fields. Getters return the last value stored by the matching setter, and any of the three may be
 * null.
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
import im.xingzhe.activity.bluetooth.x2p.fragment.UserProfileEditListener;
import im.xingzhe.lib.kt.model.HRUserProfileSettings;

public abstract class FragmentHrX2pSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final TextView timeZoneText;

  @Bindable
  protected UserProfileEditListener mActionHandler;

  @Bindable
  protected HRUserProfileSettings mSettings;

  @Bindable
  protected String mUnitType;

  /**
   * Stores the two views the subclass resolved; the count of observed local fields passes straight
   * to the library base class.
   */
  protected FragmentHrX2pSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dataContainer, TextView timeZoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
    this.timeZoneText = timeZoneText;
  }

  /**
   * Abstract so the implementation can store the value, mark its dirty bit and schedule a rebind;
   * the getter below only reads the field.
   */
  public abstract void setActionHandler(@Nullable UserProfileEditListener actionHandler);

  @Nullable
  public UserProfileEditListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setSettings(@Nullable HRUserProfileSettings settings);

  @Nullable
  public HRUserProfileSettings getSettings() {
    return mSettings;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  @NonNull
  public static FragmentHrX2pSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default component, so this form behaves like the deprecated overload
    // given that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHrX2pSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHrX2pSettingsBinding>inflateInternal(inflater, R.layout.fragment_hr_x2p_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHrX2pSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHrX2pSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so parent layout params are not applied until the
    // caller places the root view.
    return ViewDataBinding.<FragmentHrX2pSettingsBinding>inflateInternal(inflater, R.layout.fragment_hr_x2p_settings, null, false, component);
  }

  public static FragmentHrX2pSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHrX2pSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for this layout id.
    return (FragmentHrX2pSettingsBinding)bind(component, view, R.layout.fragment_hr_x2p_settings);
  }
}
