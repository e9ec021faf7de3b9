/*
 * Gives typed access to the views of R.layout.fragment_xlink_setting_entry through twelve
 * LinearLayout fields and ten TextView fields, all final and set once by the constructor. Not
 * every row has a matching Value text view. The user profile, bike profile, notification and reset
 * rows have none, while tvResetAll and tvResetSetting share no row name. Inflating goes through
 * ViewDataBinding.inflateInternal and wrapping an existing view goes through ViewDataBinding.bind,
 * both with this layout id. Overloads without a component pass the default one.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentXlinkSettingEntryBinding extends ViewDataBinding {
  /**
   * The row fields are typed LinearLayout and the subclass casts each mapped view to that type. If
   * a row's element type changes in the layout, construction fails on the cast.
   */
  @NonNull
  public final LinearLayout rowAutoPause;

  @NonNull
  public final LinearLayout rowBacklight;

  @NonNull
  public final LinearLayout rowBikeProfile;

  @NonNull
  public final LinearLayout rowKeyTone;

  @NonNull
  public final LinearLayout rowLanguage;

  @NonNull
  public final LinearLayout rowLapMode;

  @NonNull
  public final LinearLayout rowNotification;

  @NonNull
  public final LinearLayout rowReset;

  @NonNull
  public final LinearLayout rowTemperature;

  @NonNull
  public final LinearLayout rowTurnIndicator;

  @NonNull
  public final LinearLayout rowUnit;

  @NonNull
  public final LinearLayout rowUserProfile;

  /**
   * The same cast rule applies to the TextView fields.
   */
  @NonNull
  public final TextView tvAutoPauseValue;

  @NonNull
  public final TextView tvBacklightValue;

  @NonNull
  public final TextView tvKeyToneValue;

  @NonNull
  public final TextView tvLanguageValue;

  @NonNull
  public final TextView tvLapModeValue;

  @NonNull
  public final TextView tvResetAll;

  @NonNull
  public final TextView tvResetSetting;

  @NonNull
  public final TextView tvTemperatureValue;

  @NonNull
  public final TextView tvTurnIndicatorValue;

  @NonNull
  public final TextView tvUnitValue;

  /**
   * Takes 22 views in alphabetical field order, rows first and then text views. A subclass must
   * pass its slots in exactly this order.
   */
  protected FragmentXlinkSettingEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rowAutoPause, LinearLayout rowBacklight,
      LinearLayout rowBikeProfile, LinearLayout rowKeyTone, LinearLayout rowLanguage,
      LinearLayout rowLapMode, LinearLayout rowNotification, LinearLayout rowReset,
      LinearLayout rowTemperature, LinearLayout rowTurnIndicator, LinearLayout rowUnit,
      LinearLayout rowUserProfile, TextView tvAutoPauseValue, TextView tvBacklightValue,
      TextView tvKeyToneValue, TextView tvLanguageValue, TextView tvLapModeValue,
      TextView tvResetAll, TextView tvResetSetting, TextView tvTemperatureValue,
      TextView tvTurnIndicatorValue, TextView tvUnitValue) {
    // The subclass passes 0 as the local field count, so the base class tracks no observable
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.rowAutoPause = rowAutoPause;
    this.rowBacklight = rowBacklight;
    this.rowBikeProfile = rowBikeProfile;
    this.rowKeyTone = rowKeyTone;
    this.rowLanguage = rowLanguage;
    this.rowLapMode = rowLapMode;
    this.rowNotification = rowNotification;
    this.rowReset = rowReset;
    this.rowTemperature = rowTemperature;
    this.rowTurnIndicator = rowTurnIndicator;
    this.rowUnit = rowUnit;
    this.rowUserProfile = rowUserProfile;
    this.tvAutoPauseValue = tvAutoPauseValue;
    this.tvBacklightValue = tvBacklightValue;
    this.tvKeyToneValue = tvKeyToneValue;
    this.tvLanguageValue = tvLanguageValue;
    this.tvLapModeValue = tvLapModeValue;
    this.tvResetAll = tvResetAll;
    this.tvResetSetting = tvResetSetting;
    this.tvTemperatureValue = tvTemperatureValue;
    this.tvTurnIndicatorValue = tvTurnIndicatorValue;
    this.tvUnitValue = tvUnitValue;
  }

  @NonNull
  public static FragmentXlinkSettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach the returned ScrollView root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXlinkSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root supplies layout parameters. With attachToRoot true, the tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so only this layout can be inflated through this class.
    return ViewDataBinding.<FragmentXlinkSettingEntryBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_entry, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the returned root without a parent.
    return ViewDataBinding.<FragmentXlinkSettingEntryBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_entry, null, false, component);
  }

  public static FragmentXlinkSettingEntryBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingEntryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base result to this type. The view has to come from this layout.
    return (FragmentXlinkSettingEntryBinding)bind(component, view, R.layout.fragment_xlink_setting_entry);
  }
}
