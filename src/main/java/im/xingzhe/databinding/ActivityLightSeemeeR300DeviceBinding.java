/*
 * Exposes the tvLog and unbindBtn TextViews of the activity_light_seemee_r300_device layout and
 * holds a LightDeviceState as its bindable variable. Instances come from the inflate or bind
 * factories, which pass this layout's id to ViewDataBinding. The subclass supplies the views and
 * implements setDeviceState, so a new state can reach the screen.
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
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;

/**
 * Binding of the activity_light_seemee_r300_device layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityLightSeemeeR300DeviceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvLog;

  @NonNull
  public final android.widget.TextView unbindBtn;

  /**
   * Only setDeviceState writes this field, so getDeviceState returns null until the first call.
   */
  @Bindable
  protected LightDeviceState mDeviceState;

  /**
   * Both TextViews are stored in final fields and are fixed for this binding's lifetime.
   */
  protected ActivityLightSeemeeR300DeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvLog, android.widget.TextView unbindBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLog = tvLog;
    this.unbindBtn = unbindBtn;
  }

  public abstract void setDeviceState(@Nullable LightDeviceState deviceState);

  @Nullable
  public LightDeviceState getDeviceState() {
    return mDeviceState;
  }

  @NonNull
  public static ActivityLightSeemeeR300DeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component. When attachToRoot is false, root only lends its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLightSeemeeR300DeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLightSeemeeR300DeviceBinding>inflateInternal(inflater, R.layout.activity_light_seemee_r300_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLightSeemeeR300DeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLightSeemeeR300DeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLightSeemeeR300DeviceBinding>inflateInternal(inflater, R.layout.activity_light_seemee_r300_device, null, false, component);
  }

  public static ActivityLightSeemeeR300DeviceBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLightSeemeeR300DeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing this layout's id makes ViewDataBinding build the matching binding, which the cast
    // relies on.
    return (ActivityLightSeemeeR300DeviceBinding)bind(component, view, R.layout.activity_light_seemee_r300_device);
  }
}
