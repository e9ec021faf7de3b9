/*
 * Gives typed access to the views of the layout R.layout.fragment_xlink_setting_bike_edit through
 * twelve public final fields, which the constructor sets once from views a subclass has already
 * located in the inflated tree. Callers either inflate the layout with one of the inflate
 * overloads or wrap an existing view with bind. Every inflate path ends in
 * ViewDataBinding.inflateInternal and every bind path in ViewDataBinding.bind, both with the same
 * layout id. Any overload that takes no component passes DataBindingUtil's default component.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;

public abstract class FragmentXlinkSettingBikeEditBinding extends ViewDataBinding {
  /**
   * Fields are public and final, so a fragment reads them directly. They are set only in the
   * constructor and cannot be replaced afterwards.
   */
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final LinearLayout rowBikeType;

  @NonNull
  public final LinearLayout rowName;

  @NonNull
  public final LinearLayout rowUsing;

  @NonNull
  public final LinearLayout rowWeight;

  @NonNull
  public final LinearLayout rowWheel;

  /**
   * Typed as SwitchMaterial rather than TextView, so callers can read and change its checked state
   * without casting.
   */
  @NonNull
  public final SwitchMaterial switchUsing;

  @NonNull
  public final TextView tvBikeTypeValue;

  @NonNull
  public final TextView tvNameValue;

  @NonNull
  public final TextView tvUsingLabel;

  @NonNull
  public final TextView tvWeightValue;

  @NonNull
  public final TextView tvWheelValue;

  /**
   * Parameters follow the fields' alphabetical order, not the order of the views in the tree. A
   * subclass has to pass each view in exactly this position, or a field receives the wrong view.
   */
  protected FragmentXlinkSettingBikeEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnDelete, LinearLayout rowBikeType, LinearLayout rowName,
      LinearLayout rowUsing, LinearLayout rowWeight, LinearLayout rowWheel, SwitchMaterial switchUsing,
      TextView tvBikeTypeValue, TextView tvNameValue, TextView tvUsingLabel, TextView tvWeightValue,
      TextView tvWheelValue) {
    // The local field count tells the base class how many observable fields it must track. The
    // subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.rowBikeType = rowBikeType;
    this.rowName = rowName;
    this.rowUsing = rowUsing;
    this.rowWeight = rowWeight;
    this.rowWheel = rowWheel;
    this.switchUsing = switchUsing;
    this.tvBikeTypeValue = tvBikeTypeValue;
    this.tvNameValue = tvNameValue;
    this.tvUsingLabel = tvUsingLabel;
    this.tvWeightValue = tvWeightValue;
    this.tvWheelValue = tvWheelValue;
  }

  @NonNull
  public static FragmentXlinkSettingBikeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, the same as passing a null root and false to the four-argument
    // form. The caller has to attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXlinkSettingBikeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root supplies layout parameters for the inflated tree. When attachToRoot is true, the
    // tree is also added to that root as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingBikeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so this overload can only produce a binding for this one
    // layout.
    return ViewDataBinding.<FragmentXlinkSettingBikeEditBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_bike_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingBikeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean that the root view returned by getRoot() has no parent.
    return ViewDataBinding.<FragmentXlinkSettingBikeEditBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_bike_edit, null, false, component);
  }

  public static FragmentXlinkSettingBikeEditBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingBikeEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the given layout id, and the cast narrows it to
    // this type.
    return (FragmentXlinkSettingBikeEditBinding)bind(component, view, R.layout.fragment_xlink_setting_bike_edit);
  }
}
