/*
 * Abstract binding for the dashboard light layout. It holds six view references, fixed at
 * construction, and the bindable light device state. Its static factories inflate or bind
 * layout_dashboard_light. Each factory without a component argument passes DataBindingUtil's
 * default component to a deprecated overload that does the work. LayoutDashboardLightBindingImpl
 * implements setDeviceState, storing the state and rebinding the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.util.ui.AlphaLinearLayout;

public abstract class LayoutDashboardLightBinding extends ViewDataBinding {
  @NonNull
  public final AlphaLinearLayout container;

  @NonNull
  public final ImageView imgCharging;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvLightNumber;

  /**
   * Protected and bindable so the implementation can write it in setDeviceState. It is null until
   * a state is set.
   */
  @Bindable
  protected LightDeviceState mDeviceState;

  protected LayoutDashboardLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphaLinearLayout container, ImageView imgCharging, ImageView ivBattery, ImageView ivLight,
      ImageView ivMore, TextView tvLightNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.imgCharging = imgCharging;
    this.ivBattery = ivBattery;
    this.ivLight = ivLight;
    this.ivMore = ivMore;
    this.tvLightNumber = tvLightNumber;
  }

  public abstract void setDeviceState(@Nullable LightDeviceState deviceState);

  @Nullable
  public LightDeviceState getDeviceState() {
    // Returns the last value passed to setDeviceState, or null if none has been passed.
    return mDeviceState;
  }

  @NonNull
  public static LayoutDashboardLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root; when it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutDashboardLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDashboardLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated root is not attached to any view group.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dashboard_light, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutDashboardLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dashboard_light, root, attachToRoot, component);
  }

  public static LayoutDashboardLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDashboardLightBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks the layout up by layout_dashboard_light, so the cast holds only for a view
    // inflated from that layout.
    return (LayoutDashboardLightBinding)bind(component, view, R.layout.layout_dashboard_light);
  }
}
