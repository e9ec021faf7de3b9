/*
 * Holds the views and the three bindable variables of the fragment_glass_settings layout, and
 * offers static inflate and bind entry points that return the concrete binding for that layout.
 * The getters only return the stored fields. The setters are abstract, so a subclass must store
 * the value, mark it dirty and schedule the view update itself. The inflate and bind overloads
 * without a component pass DataBindingUtil's default component on to the deprecated overloads,
 * which all name the same layout resource.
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
import im.xingzhe.activity.bluetooth.display.UserProfileEditListener;
import im.xingzhe.lib.kt.model.GlassUserProfileSettings;

public abstract class FragmentGlassSettingsBinding extends ViewDataBinding {
  /**
   * Public view references, each assigned once in the constructor from the inflated layout and
   * never reassigned.
   */
  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final TextView timeZoneText;

  /**
   * Protected so the concrete subclass can write them from its setters; reading them through the
   * getters never triggers a rebind.
   */
  @Bindable
  protected UserProfileEditListener actionHandler;

  @Bindable
  protected GlassUserProfileSettings settings;

  @Bindable
  protected String unitType;

  /**
   * _localFieldCount is handed straight to ViewDataBinding, where it sizes the table of observed
   * fields.
   */
  protected FragmentGlassSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dataContainer, TextView timeZoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
    this.timeZoneText = timeZoneText;
  }

  @Nullable
  public UserProfileEditListener getActionHandler() {
    return actionHandler;
  }

  public abstract void setActionHandler(@Nullable UserProfileEditListener actionHandler);

  @Nullable
  public GlassUserProfileSettings getSettings() {
    return settings;
  }

  public abstract void setSettings(@Nullable GlassUserProfileSettings settings);

  @Nullable
  public String getUnitType() {
    return unitType;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @NonNull
  public static FragmentGlassSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGlassSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot false, root
    // only supplies layout parameters and the caller adds the view.
    return ViewDataBinding.<FragmentGlassSettingsBinding>inflateInternal(inflater, R.layout.fragment_glass_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGlassSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGlassSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the returned root view has no parent until the caller
    // adds it to one.
    return ViewDataBinding.<FragmentGlassSettingsBinding>inflateInternal(inflater, R.layout.fragment_glass_settings, null, false, component);
  }

  public static FragmentGlassSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGlassSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view of this layout; the cast assumes the view really is the root
    // of fragment_glass_settings.
    return (FragmentGlassSettingsBinding)bind(component, view, R.layout.fragment_glass_settings);
  }
}
