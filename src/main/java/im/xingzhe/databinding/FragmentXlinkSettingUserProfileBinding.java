/*
 * Holds typed references to 30 id-bearing views of the fragment_xlink_setting_user_profile layout.
 * It also gives static factories that either inflate that layout or attach to a root view that is
 * already inflated. The fields form three groups: fifteen LinearLayout rows, two SwitchCompat
 * toggles and thirteen TextViews. All are final, are assigned once in the protected constructor,
 * and are never reassigned. The inflate and bind paths both end in ViewDataBinding, which produces
 * the binding and fills these fields through the subclass constructor.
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
 * Binding of the fragment_xlink_setting_user_profile layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXlinkSettingUserProfileBinding extends ViewDataBinding {
  /**
   * rowAge to rowWeight are fifteen LinearLayouts declared in alphabetical order of their names.
   * Being LinearLayout, their child and orientation methods are available without a cast. This
   * class attaches no listeners to them.
   */
  @NonNull
  public final android.widget.LinearLayout rowAge;

  @NonNull
  public final android.widget.LinearLayout rowBirthday;

  @NonNull
  public final android.widget.LinearLayout rowFtp;

  @NonNull
  public final android.widget.LinearLayout rowGender;

  @NonNull
  public final android.widget.LinearLayout rowHeight;

  /**
   * The two switch rows sit between rowHrAlertSwitch and rowSpeedAlertValue in the alphabetical
   * order. Reordering fields here would not change the constructor, whose parameter list fixes the
   * assignment.
   */
  @NonNull
  public final android.widget.LinearLayout rowHrAlertSwitch;

  @NonNull
  public final android.widget.LinearLayout rowHrAlertValue;

  @NonNull
  public final android.widget.LinearLayout rowHrZone;

  @NonNull
  public final android.widget.LinearLayout rowLthr;

  @NonNull
  public final android.widget.LinearLayout rowMaxHr;

  @NonNull
  public final android.widget.LinearLayout rowPowerZone;

  @NonNull
  public final android.widget.LinearLayout rowSpeedAlertSwitch;

  @NonNull
  public final android.widget.LinearLayout rowSpeedAlertValue;

  @NonNull
  public final android.widget.LinearLayout rowTimezone;

  @NonNull
  public final android.widget.LinearLayout rowWeight;

  /**
   * SwitchCompat exposes checked-state methods such as isChecked and setChecked directly on these
   * two fields. If the layout used another widget for either id, the cast in the concrete
   * constructor would throw.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchHrAlert;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchSpeedAlert;

  /**
   * tvAgeValue to tvWeightValue are thirteen TextViews, also in alphabetical order, and the
   * constructor takes them in that same order.
   */
  @NonNull
  public final android.widget.TextView tvAgeValue;

  @NonNull
  public final android.widget.TextView tvBirthdayValue;

  @NonNull
  public final android.widget.TextView tvFtpValue;

  @NonNull
  public final android.widget.TextView tvGenderValue;

  @NonNull
  public final android.widget.TextView tvHeightValue;

  @NonNull
  public final android.widget.TextView tvHrAlertValue;

  @NonNull
  public final android.widget.TextView tvHrZoneValue;

  @NonNull
  public final android.widget.TextView tvLthrValue;

  @NonNull
  public final android.widget.TextView tvMaxHrValue;

  @NonNull
  public final android.widget.TextView tvPowerZoneValue;

  @NonNull
  public final android.widget.TextView tvSpeedAlertValue;

  @NonNull
  public final android.widget.TextView tvTimezoneValue;

  @NonNull
  public final android.widget.TextView tvWeightValue;

  /**
   * Parameter order matches field order: the rows, then the switches, then the TextViews. Many
   * parameters share a type, so passing two in the wrong order compiles and assigns the wrong
   * views to the fields. _localFieldCount is handed unchanged to ViewDataBinding as the number of
   * observed fields.
   */
  protected FragmentXlinkSettingUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout rowAge, android.widget.LinearLayout rowBirthday, android.widget.LinearLayout rowFtp, android.widget.LinearLayout rowGender, android.widget.LinearLayout rowHeight, android.widget.LinearLayout rowHrAlertSwitch, android.widget.LinearLayout rowHrAlertValue, android.widget.LinearLayout rowHrZone, android.widget.LinearLayout rowLthr, android.widget.LinearLayout rowMaxHr, android.widget.LinearLayout rowPowerZone, android.widget.LinearLayout rowSpeedAlertSwitch, android.widget.LinearLayout rowSpeedAlertValue, android.widget.LinearLayout rowTimezone, android.widget.LinearLayout rowWeight, androidx.appcompat.widget.SwitchCompat switchHrAlert, androidx.appcompat.widget.SwitchCompat switchSpeedAlert, android.widget.TextView tvAgeValue, android.widget.TextView tvBirthdayValue, android.widget.TextView tvFtpValue, android.widget.TextView tvGenderValue, android.widget.TextView tvHeightValue, android.widget.TextView tvHrAlertValue, android.widget.TextView tvHrZoneValue, android.widget.TextView tvLthrValue, android.widget.TextView tvMaxHrValue, android.widget.TextView tvPowerZoneValue, android.widget.TextView tvSpeedAlertValue, android.widget.TextView tvTimezoneValue, android.widget.TextView tvWeightValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowAge = rowAge;
    this.rowBirthday = rowBirthday;
    this.rowFtp = rowFtp;
    this.rowGender = rowGender;
    this.rowHeight = rowHeight;
    this.rowHrAlertSwitch = rowHrAlertSwitch;
    this.rowHrAlertValue = rowHrAlertValue;
    this.rowHrZone = rowHrZone;
    this.rowLthr = rowLthr;
    this.rowMaxHr = rowMaxHr;
    this.rowPowerZone = rowPowerZone;
    this.rowSpeedAlertSwitch = rowSpeedAlertSwitch;
    this.rowSpeedAlertValue = rowSpeedAlertValue;
    this.rowTimezone = rowTimezone;
    this.rowWeight = rowWeight;
    this.switchHrAlert = switchHrAlert;
    this.switchSpeedAlert = switchSpeedAlert;
    this.tvAgeValue = tvAgeValue;
    this.tvBirthdayValue = tvBirthdayValue;
    this.tvFtpValue = tvFtpValue;
    this.tvGenderValue = tvGenderValue;
    this.tvHeightValue = tvHeightValue;
    this.tvHrAlertValue = tvHrAlertValue;
    this.tvHrZoneValue = tvHrZoneValue;
    this.tvLthrValue = tvLthrValue;
    this.tvMaxHrValue = tvMaxHrValue;
    this.tvPowerZoneValue = tvPowerZoneValue;
    this.tvSpeedAlertValue = tvSpeedAlertValue;
    this.tvTimezoneValue = tvTimezoneValue;
    this.tvWeightValue = tvWeightValue;
  }

  @NonNull
  public static FragmentXlinkSettingUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has set one, to the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkSettingUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // LayoutInflater rules apply. attachToRoot true adds the inflated tree to root. false only
    // borrows root's layout parameters, so the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentXlinkSettingUserProfileBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkSettingUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload below, so the result has no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkSettingUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false means the returned root view carries no parent layout
    // parameters.
    return ViewDataBinding.<FragmentXlinkSettingUserProfileBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_user_profile, null, false, component);
  }

  public static FragmentXlinkSettingUserProfileBinding bind(@NonNull View view) {
    // Uses the same default component as the inflate overloads that take no component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because ViewDataBinding looks the binding up by this layout's id. The view
    // passed in should be this layout's root.
    return (FragmentXlinkSettingUserProfileBinding)bind(component, view, R.layout.fragment_xlink_setting_user_profile);
  }
}
