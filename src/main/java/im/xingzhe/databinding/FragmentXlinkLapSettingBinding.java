/*
 * Abstract binding for the fragment_xlink_lap_setting layout that exposes five views as public
 * final fields: two value TextViews, a SwitchCompat and two LinearLayout rows. A subclass casts
 * them from its slot array and passes them to the protected constructor. The inflate overloads
 * create the view tree and the binding together, using DataBindingUtil's default component unless
 * one is given, and bind wraps a view that is already inflated.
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
 * Binding of the fragment_xlink_lap_setting layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXlinkLapSettingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView lapConditionValueText;

  @NonNull
  public final android.widget.TextView lapModeValueText;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat lapSwitch;

  @NonNull
  public final android.widget.LinearLayout rowLapCondition;

  @NonNull
  public final android.widget.LinearLayout rowLapMode;

  /**
   * Parameter order matches slots 1 to 5 in the subclass, which passes 0 observable fields.
   */
  protected FragmentXlinkLapSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView lapConditionValueText, android.widget.TextView lapModeValueText, androidx.appcompat.widget.SwitchCompat lapSwitch, android.widget.LinearLayout rowLapCondition, android.widget.LinearLayout rowLapMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lapConditionValueText = lapConditionValueText;
    this.lapModeValueText = lapModeValueText;
    this.lapSwitch = lapSwitch;
    this.rowLapCondition = rowLapCondition;
    this.rowLapMode = rowLapMode;
  }

  @NonNull
  public static FragmentXlinkLapSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root is used only for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkLapSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_xlink_lap_setting and returns the binding, cast
    // to this class.
    return ViewDataBinding.<FragmentXlinkLapSettingBinding>inflateInternal(inflater, R.layout.fragment_xlink_lap_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkLapSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkLapSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the root has no layout parameters until a container adds it.
    return ViewDataBinding.<FragmentXlinkLapSettingBinding>inflateInternal(inflater, R.layout.fragment_xlink_lap_setting, null, false, component);
  }

  public static FragmentXlinkLapSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkLapSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_xlink_lap_setting.
    return (FragmentXlinkLapSettingBinding)bind(component, view, R.layout.fragment_xlink_lap_setting);
  }
}
