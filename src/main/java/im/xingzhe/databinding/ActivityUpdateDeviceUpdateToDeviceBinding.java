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
 * Binding of the activity_update_device_update_to_device layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityUpdateDeviceUpdateToDeviceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvContactTips;

  @NonNull
  public final android.widget.TextView tvDeviceInfo;

  @NonNull
  public final android.widget.TextView tvFirmwareVersion;

  protected ActivityUpdateDeviceUpdateToDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvContactTips, android.widget.TextView tvDeviceInfo, android.widget.TextView tvFirmwareVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContactTips = tvContactTips;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvFirmwareVersion = tvFirmwareVersion;
  }

  @NonNull
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateDeviceUpdateToDeviceBinding>inflateInternal(inflater, R.layout.activity_update_device_update_to_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateDeviceUpdateToDeviceBinding>inflateInternal(inflater, R.layout.activity_update_device_update_to_device, null, false, component);
  }

  public static ActivityUpdateDeviceUpdateToDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUpdateDeviceUpdateToDeviceBinding)bind(component, view, R.layout.activity_update_device_update_to_device);
  }
}
