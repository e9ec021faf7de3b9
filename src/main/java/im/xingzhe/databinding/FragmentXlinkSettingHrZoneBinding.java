/*
 * Gives typed access to the views of R.layout.fragment_xlink_setting_hr_zone through six
 * LinearLayout fields and twelve TextView fields, stored once by the constructor. For each zone
 * number from 1 to 5 there is a row field and a pair of Low and High text view fields. The max row
 * has one value view, and one further text view belongs to no row. The inflate overloads route to
 * ViewDataBinding.inflateInternal and the bind overloads to ViewDataBinding.bind with this layout
 * id, supplying DataBindingUtil's default component when none is given.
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

public abstract class FragmentXlinkSettingHrZoneBinding extends ViewDataBinding {
  /**
   * The zones are separate numbered fields, not a list. Code that works by zone index has to pick
   * the matching field for each number itself.
   */
  @NonNull
  public final LinearLayout rowMaxHr;

  @NonNull
  public final LinearLayout rowZ1;

  @NonNull
  public final LinearLayout rowZ2;

  @NonNull
  public final LinearLayout rowZ3;

  @NonNull
  public final LinearLayout rowZ4;

  @NonNull
  public final LinearLayout rowZ5;

  @NonNull
  public final TextView tvAboutHrZone;

  @NonNull
  public final TextView tvMaxHrValue;

  /**
   * High comes before Low in both field and parameter order because the order is alphabetical. Any
   * code that passes views by position must keep that order.
   */
  @NonNull
  public final TextView tvZ1High;

  @NonNull
  public final TextView tvZ1Low;

  @NonNull
  public final TextView tvZ2High;

  @NonNull
  public final TextView tvZ2Low;

  @NonNull
  public final TextView tvZ3High;

  @NonNull
  public final TextView tvZ3Low;

  @NonNull
  public final TextView tvZ4High;

  @NonNull
  public final TextView tvZ4Low;

  @NonNull
  public final TextView tvZ5High;

  @NonNull
  public final TextView tvZ5Low;

  /**
   * Takes 18 views, six rows and then twelve text views, in the same alphabetical order as the
   * fields. A subclass must pass them in exactly this order.
   */
  protected FragmentXlinkSettingHrZoneBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rowMaxHr, LinearLayout rowZ1, LinearLayout rowZ2,
      LinearLayout rowZ3, LinearLayout rowZ4, LinearLayout rowZ5, TextView tvAboutHrZone,
      TextView tvMaxHrValue, TextView tvZ1High, TextView tvZ1Low, TextView tvZ2High,
      TextView tvZ2Low, TextView tvZ3High, TextView tvZ3Low, TextView tvZ4High, TextView tvZ4Low,
      TextView tvZ5High, TextView tvZ5Low) {
    // The local field count tells the base class how many observable fields it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.rowMaxHr = rowMaxHr;
    this.rowZ1 = rowZ1;
    this.rowZ2 = rowZ2;
    this.rowZ3 = rowZ3;
    this.rowZ4 = rowZ4;
    this.rowZ5 = rowZ5;
    this.tvAboutHrZone = tvAboutHrZone;
    this.tvMaxHrValue = tvMaxHrValue;
    this.tvZ1High = tvZ1High;
    this.tvZ1Low = tvZ1Low;
    this.tvZ2High = tvZ2High;
    this.tvZ2Low = tvZ2Low;
    this.tvZ3High = tvZ3High;
    this.tvZ3Low = tvZ3Low;
    this.tvZ4High = tvZ4High;
    this.tvZ4Low = tvZ4Low;
    this.tvZ5High = tvZ5High;
    this.tvZ5Low = tvZ5Low;
  }

  @NonNull
  public static FragmentXlinkSettingHrZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXlinkSettingHrZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root supplies layout parameters. With attachToRoot true, the tree is also added to root as a
    // child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingHrZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this class can only inflate the heart-rate zone layout.
    return ViewDataBinding.<FragmentXlinkSettingHrZoneBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_hr_zone, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingHrZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the returned root view without a parent.
    return ViewDataBinding.<FragmentXlinkSettingHrZoneBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_hr_zone, null, false, component);
  }

  public static FragmentXlinkSettingHrZoneBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingHrZoneBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base ViewDataBinding to this type. The view passed in must come from this
    // layout.
    return (FragmentXlinkSettingHrZoneBinding)bind(component, view, R.layout.fragment_xlink_setting_hr_zone);
  }
}
