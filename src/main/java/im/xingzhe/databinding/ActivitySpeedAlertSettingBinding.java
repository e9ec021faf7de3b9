/*
 * Holds typed handles to the speed-alert settings views and two bindable values, an action handler
 * and an alert-open flag. Callers get an instance from inflate or bind, then pass values to the
 * abstract setters, which a subclass writes into the views. The getters only return the protected
 * fields, so they show what was last set, not the switch's current state.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.SpeedAlertClickListener;

public abstract class ActivitySpeedAlertSettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtSpeedAlert;

  @NonNull
  public final ImageView warningArrow;

  @NonNull
  public final Switch warningSwitch;

  @NonNull
  public final TextView warningUnitView;

  @NonNull
  public final RelativeLayout warningValueLayout;

  @Bindable
  protected SpeedAlertClickListener mActionHandler;

  /**
   * Boxed, so it may be null; code needing a primitive must handle null itself, since
   * auto-unboxing null throws.
   */
  @Bindable
  protected Boolean mIsAlertOpen;

  protected ActivitySpeedAlertSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView txtSpeedAlert, ImageView warningArrow, Switch warningSwitch,
      TextView warningUnitView, RelativeLayout warningValueLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSpeedAlert = txtSpeedAlert;
    this.warningArrow = warningArrow;
    this.warningSwitch = warningSwitch;
    this.warningUnitView = warningUnitView;
    this.warningValueLayout = warningValueLayout;
  }

  /**
   * getActionHandler reads mActionHandler, so an implementation must store the value there for the
   * getter to see it.
   */
  public abstract void setActionHandler(@Nullable SpeedAlertClickListener actionHandler);

  @Nullable
  public SpeedAlertClickListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setIsAlertOpen(@Nullable Boolean isAlertOpen);

  @Nullable
  public Boolean getIsAlertOpen() {
    return mIsAlertOpen;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the returned view is not added to it.
   */
  @NonNull
  public static ActivitySpeedAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySpeedAlertSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and stays unattached.
   */
  @Deprecated
  @NonNull
  public static ActivitySpeedAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySpeedAlertSettingBinding>inflateInternal(inflater, R.layout.activity_speed_alert_setting, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySpeedAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySpeedAlertSettingBinding>inflateInternal(inflater, R.layout.activity_speed_alert_setting, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivitySpeedAlertSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySpeedAlertSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySpeedAlertSettingBinding)bind(component, view, R.layout.activity_speed_alert_setting);
  }
}
