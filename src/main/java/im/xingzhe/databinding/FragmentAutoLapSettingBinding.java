/*
 * Declares the typed binding for the auto-lap settings layout. It holds the two views the layout
 * exposes and the lap and action-handler values the layout binds to. Static factories either
 * inflate R.layout.fragment_auto_lap_setting or bind a view that is already inflated. The setters
 * are abstract, so a subclass decides how a new value reaches the views; the getters here only
 * return the last stored value.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler;
import im.xingzhe.lib.devices.sgsettingentity.setting.Lap;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class FragmentAutoLapSettingBinding extends ViewDataBinding {
  @NonNull
  public final NoItemClickLinearLayout heartrateAlertLayout;

  @NonNull
  public final SwitchMaterial heartrateAlertSwitch;

  @Bindable
  protected Lap mLap;

  @Bindable
  protected SGAutoLapActionHandler mActionHandler;

  /**
   * The subclass locates the views and passes them in, so both view fields are set once here and
   * never change for the life of the binding.
   */
  protected FragmentAutoLapSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoItemClickLinearLayout heartrateAlertLayout, SwitchMaterial heartrateAlertSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heartrateAlertLayout = heartrateAlertLayout;
    this.heartrateAlertSwitch = heartrateAlertSwitch;
  }

  /**
   * Implementations must store the value in mLap, because getLap returns that field directly.
   */
  public abstract void setLap(@Nullable Lap lap);

  @Nullable
  public Lap getLap() {
    return mLap;
  }

  public abstract void setActionHandler(@Nullable SGAutoLapActionHandler actionHandler);

  @Nullable
  public SGAutoLapActionHandler getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static FragmentAutoLapSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component with no parent and no attachment, so the caller
    // must add the returned root view to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentAutoLapSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the inflater applies no parent layout params to
    // the root view.
    return ViewDataBinding.<FragmentAutoLapSettingBinding>inflateInternal(inflater, R.layout.fragment_auto_lap_setting, null, false, component)
;  }

  @NonNull
  public static FragmentAutoLapSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the three-argument form but with the default component filled in; when attachToRoot
    // is true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentAutoLapSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutoLapSettingBinding>inflateInternal(inflater, R.layout.fragment_auto_lap_setting, root, attachToRoot, component)
;  }

  public static FragmentAutoLapSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  public static FragmentAutoLapSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is chosen from the layout id passed here, and the result is cast to this
    // type.
    return (FragmentAutoLapSettingBinding)bind(component, view, R.layout.fragment_auto_lap_setting)
;  }
}
