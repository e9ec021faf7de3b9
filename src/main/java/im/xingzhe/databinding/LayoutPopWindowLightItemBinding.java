/*
 * Declares the typed binding for a light-device item layout. It exposes six views by field name
 * (three ImageViews, a SeekBar and two TextViews) plus one bindable LightDeviceState. The
 * implementing subclass resolves the views and supplies setDeviceState. The inflate and bind
 * overloads all reach ViewDataBinding with R.layout.layout_pop_window_light_item, using the
 * default component when none is passed.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;

public abstract class LayoutPopWindowLightItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBattery;

  @NonNull
  public final ImageView imgLightSwitcher;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final SeekBar seekbarIntensity;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Protected so the subclass setter can store the state directly; getDeviceState returns it, or
   * null before any set.
   */
  @Bindable
  protected LightDeviceState mDeviceState;

  /**
   * Views arrive already resolved, in parameter order. Swapping two arguments of the same type,
   * such as the ImageViews, would bind the wrong view to a field with no compile error.
   */
  protected LayoutPopWindowLightItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgBattery, ImageView imgLightSwitcher, ImageView imgSetting,
      SeekBar seekbarIntensity, TextView tvBattery, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBattery = imgBattery;
    this.imgLightSwitcher = imgLightSwitcher;
    this.imgSetting = imgSetting;
    this.seekbarIntensity = seekbarIntensity;
    this.tvBattery = tvBattery;
    this.tvDeviceName = tvDeviceName;
  }

  @Nullable
  public LightDeviceState getDeviceState() {
    return mDeviceState;
  }

  public abstract void setDeviceState(@Nullable LightDeviceState deviceState);

  @NonNull
  public static LayoutPopWindowLightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component; attachToRoot follows LayoutInflater's
    // meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPopWindowLightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // The cast holds because inflateInternal builds the binding for this fixed layout id.
    return (LayoutPopWindowLightItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_pop_window_light_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPopWindowLightItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPopWindowLightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent or attaching, so the caller adds the returned root view itself.
    return (LayoutPopWindowLightItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_pop_window_light_item, null, false, bindingComponent);
  }

  public static LayoutPopWindowLightItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPopWindowLightItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an already inflated view; the cast assumes it came from layout_pop_window_light_item.
    return (LayoutPopWindowLightItemBinding)bind(bindingComponent, view, R.layout.layout_pop_window_light_item);
  }
}
