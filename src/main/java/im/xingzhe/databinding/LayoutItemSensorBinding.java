/*
 * Declares the sensor row binding for layout_item_sensor, with six public view references plus a
 * bindable SmartDevice. The setter is abstract and the getter only returns mSmartDevice, so
 * filling that field and applying it to the views is left to the subclass. The static inflate and
 * bind overloads resolve a binding for the layout, and the shorter ones supply DataBindingUtil's
 * default component.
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

import com.allen.library.shape.ShapeTextView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.api.SmartDevice;

public abstract class LayoutItemSensorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDeviceIcon;

  @NonNull
  public final ShapeTextView txtCadenceMode;

  @NonNull
  public final TextView txtConnected;

  @NonNull
  public final TextView txtNotConnect;

  @NonNull
  public final TextView txtSensorData;

  @NonNull
  public final TextView txtSensorName;

  /**
   * This class never assigns the field, so getSmartDevice returns whatever a subclass has stored,
   * or null.
   */
  @Bindable
  protected SmartDevice mSmartDevice;

  /**
   * The tv-prefixed parameters go into the txt-prefixed fields in order: cadence mode, connected,
   * not connected, sensor data, sensor name.
   */
  protected LayoutItemSensorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgDeviceIcon, ShapeTextView tvCadenceMode, TextView tvConnected,
      TextView tvNotConnect, TextView tvSensorData, TextView tvSensorName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDeviceIcon = imgDeviceIcon;
    this.txtCadenceMode = tvCadenceMode;
    this.txtConnected = tvConnected;
    this.txtNotConnect = tvNotConnect;
    this.txtSensorData = tvSensorData;
    this.txtSensorName = tvSensorName;
  }

  /**
   * Has no body here, so each concrete binding must provide it.
   */
  public abstract void setSmartDevice(@Nullable SmartDevice smartDevice);

  @Nullable
  public SmartDevice getSmartDevice() {
    return mSmartDevice;
  }

  @NonNull
  public static LayoutItemSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_item_sensor and adds it to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutItemSensorBinding>inflateInternal(inflater, R.layout.layout_item_sensor, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the row comes back detached.
    return ViewDataBinding.<LayoutItemSensorBinding>inflateInternal(inflater, R.layout.layout_item_sensor, null, false, component);
  }

  public static LayoutItemSensorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @Deprecated
  public static LayoutItemSensorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to have been inflated from layout_item_sensor.
    return (LayoutItemSensorBinding)bind(component, view, R.layout.layout_item_sensor);
  }
}
