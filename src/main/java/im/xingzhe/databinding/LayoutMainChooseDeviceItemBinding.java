/*
 * Describes a device-choice row with an icon and two TextViews, plus three bindable values: a
 * device name, an integer device type and a device address. The setters are abstract; the subclass
 * implements them and pushes the name, type and address into the name text, the icon and the state
 * text. Static inflate and bind methods create or attach the binding for
 * layout_main_choose_device_item, using DataBindingUtil's default component when none is given.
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

public abstract class LayoutMainChooseDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceState;

  @Bindable
  protected String deviceName;

  /**
   * deviceType is a primitive int, so it reads 0 until setDeviceType is called; the two strings
   * start as null instead.
   */
  @Bindable
  protected int deviceType;

  @Bindable
  protected String deviceAddress;

  protected LayoutMainChooseDeviceItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgIcon, TextView tvDeviceName, TextView tvDeviceState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgIcon = imgIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
  }

  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return deviceName;
  }

  public abstract void setDeviceType(int deviceType);

  public int getDeviceType() {
    return deviceType;
  }

  public abstract void setDeviceAddress(@Nullable String deviceAddress);

  @Nullable
  public String getDeviceAddress() {
    return deviceAddress;
  }

  @NonNull
  public static LayoutMainChooseDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutMainChooseDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMainChooseDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMainChooseDeviceItemBinding>inflateInternal(inflater, R.layout.layout_main_choose_device_item, null, false, component);
  }

  @NonNull
  @Deprecated
  public static LayoutMainChooseDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMainChooseDeviceItemBinding>inflateInternal(inflater, R.layout.layout_main_choose_device_item, root, attachToRoot, component);
  }

  public static LayoutMainChooseDeviceItemBinding bind(@NonNull View view) {
    // Wraps a view inflated from layout_main_choose_device_item and casts the result to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainChooseDeviceItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMainChooseDeviceItemBinding)bind(component, view, R.layout.layout_main_choose_device_item);
  }
}
