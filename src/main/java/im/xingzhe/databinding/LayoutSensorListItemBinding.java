/*
 * Gives typed access to the views of the layout_sensor_list_item layout. Every static inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or the base bind with that one layout id.
 * The instance returned is a concrete subclass, which fills the final view fields through the
 * protected constructor. After that, callers read the device image, name, description, state, mode
 * and signal views straight from the fields. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutSensorListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDeviceRssi;

  @NonNull
  public final ImageView ivDeviceImg;

  @NonNull
  public final LinearLayout llConnected;

  /**
   * The layout's root view; the concrete subclass takes it from slot 0 of its binding array.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llUnConnect;

  @NonNull
  public final TextView tvDeviceDes;

  @NonNull
  public final TextView tvDeviceMode;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceState;

  @NonNull
  public final TextView tvRssi;

  /**
   * Each view argument is stored as given. _localFieldCount goes to ViewDataBinding and counts
   * observed fields; the subclass passes 0.
   */
  protected LayoutSensorListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgDeviceRssi, ImageView ivDeviceImg, LinearLayout llConnected,
      LinearLayout llRoot, LinearLayout llUnConnect, TextView tvDeviceDes, TextView tvDeviceMode,
      TextView tvDeviceName, TextView tvDeviceState, TextView tvRssi) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDeviceRssi = imgDeviceRssi;
    this.ivDeviceImg = ivDeviceImg;
    this.llConnected = llConnected;
    this.llRoot = llRoot;
    this.llUnConnect = llUnConnect;
    this.tvDeviceDes = tvDeviceDes;
    this.tvDeviceMode = tvDeviceMode;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
    this.tvRssi = tvRssi;
  }

  @NonNull
  public static LayoutSensorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, so the default component is chosen in one place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSensorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSensorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated row is added to root. With false, root only supplies
    // layout params, which suits list adapters that attach rows themselves.
    return ViewDataBinding.<LayoutSensorListItemBinding>inflateInternal(inflater, R.layout.layout_sensor_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSensorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view has no parent layout params
    // until the caller adds it somewhere.
    return ViewDataBinding.<LayoutSensorListItemBinding>inflateInternal(inflater, R.layout.layout_sensor_list_item, null, false, component);
  }

  public static LayoutSensorListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSensorListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_sensor_list_item, because the base bind
    // picks the binding class by layout id.
    return (LayoutSensorListItemBinding)bind(component, view, R.layout.layout_sensor_list_item);
  }
}
