/*
 * Exposes the root, icon, name and state views of a device list row inflated from
 * R.layout.item_bike_computer_device_list. It declares no bindable variable, so callers fill these
 * views directly after inflating. Each inflate or bind overload resolves that layout id through
 * the data binding library and casts the result to this type.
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

public abstract class ItemSelriRelDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDeviceIcon;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtDeviceState;

  /**
   * Stores the four views unchanged. llRoot is the root of the inflated row.
   */
  protected ItemSelriRelDeviceListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgDeviceIcon, LinearLayout llRoot, TextView txtDeviceName,
      TextView txtDeviceState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDeviceIcon = imgDeviceIcon;
    this.llRoot = llRoot;
    this.txtDeviceName = txtDeviceName;
    this.txtDeviceState = txtDeviceState;
  }

  public static ItemSelriRelDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSelriRelDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the returned root is not added to root, and root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSelriRelDeviceListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when the view's root comes from
    // R.layout.item_bike_computer_device_list.
    return
        (ItemSelriRelDeviceListBinding)bind(component, view, R.layout.item_bike_computer_device_list);
  }

  @Deprecated
  @NonNull
  public static ItemSelriRelDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemSelriRelDeviceListBinding)inflateInternal(inflater, R.layout.item_bike_computer_device_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSelriRelDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSelriRelDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return (ItemSelriRelDeviceListBinding)inflateInternal(inflater, R.layout.item_bike_computer_device_list, null, false, component);
  }
}
