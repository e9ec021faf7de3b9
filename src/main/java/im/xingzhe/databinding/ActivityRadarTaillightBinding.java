/*
 * Declares the binding API for the radar taillight layout. It holds one connection status text
 * view found by id, plus a bindable action handler and a setting bean. Static inflate and bind
 * methods resolve the layout by id through ViewDataBinding, and the overloads without a component
 * pass DataBindingUtil's default component. The setters are abstract, so a concrete subclass
 * decides how new values reach the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity;

public abstract class ActivityRadarTaillightBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the inflated layout and never reassigned.
   */
  @NonNull
  public final TextView tvConnectStatus;

  /**
   * Both variables are read through plain getters over these fields and change only through the
   * abstract setters.
   */
  @Bindable
  protected RadarTaillightActivity.RadarActionHandler mHandler;

  @Bindable
  protected RadarTaillightActivity.RadarSettingBean mSettingBean;

  protected ActivityRadarTaillightBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextView tvConnectStatus) {
    // _localFieldCount goes unchanged to ViewDataBinding for its observable-field tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvConnectStatus = tvConnectStatus;
  }

  @NonNull
  public static ActivityRadarTaillightBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRadarTaillightBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return ViewDataBinding.<ActivityRadarTaillightBinding>inflateInternal(inflater, R.layout.activity_radar_taillight, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRadarTaillightBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRadarTaillightBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view.
    return ViewDataBinding.<ActivityRadarTaillightBinding>inflateInternal(inflater, R.layout.activity_radar_taillight, null, false, component);
  }

  public static ActivityRadarTaillightBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRadarTaillightBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast assumes that view is the root of an activity_radar_taillight layout.
    return (ActivityRadarTaillightBinding)bind(component, view, R.layout.activity_radar_taillight);
  }

  @Nullable
  public RadarTaillightActivity.RadarActionHandler getHandler() {
    return mHandler;
  }

  public abstract void setHandler(
      @Nullable RadarTaillightActivity.RadarActionHandler handler);

  @Nullable
  public RadarTaillightActivity.RadarSettingBean getSettingBean() {
    return mSettingBean;
  }

  public abstract void setSettingBean(
      @Nullable RadarTaillightActivity.RadarSettingBean settingBean);
}
