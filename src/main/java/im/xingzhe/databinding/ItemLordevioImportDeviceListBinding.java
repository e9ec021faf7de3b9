/*
 * Gives typed access to an inflated device-list row: it holds the row's icon image view and a
 * nullable SelectDeviceData value. Static inflate methods build the row from
 * item_lordevio_import_device_list, either into a parent or detached, and bind attaches to a view
 * that was already inflated from it. Each overload without a component passes DataBindingUtil's
 * default component to its deprecated twin, which does the work through ViewDataBinding. Storing
 * the data is left to the subclass's setData, which must write mData for getData to return it.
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

/**
 * Binding of the item_lordevio_import_device_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class ItemLordevioImportDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgDeviceIcon;

  /**
   * Null until setData runs; getData returns it as is, so readers must handle null.
   */
  @Bindable
  protected im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData mData;

  /**
   * imgDeviceIcon must be the icon view the subclass has already located in the inflated tree.
   */
  protected ItemLordevioImportDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgDeviceIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDeviceIcon = imgDeviceIcon;
  }

  public abstract void setData(@Nullable im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData data);

  @Nullable
  public im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData getData() {
    return mData;
  }

  @NonNull
  public static ItemLordevioImportDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLordevioImportDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // row itself.
    return ViewDataBinding.<ItemLordevioImportDeviceListBinding>inflateInternal(inflater, R.layout.item_lordevio_import_device_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLordevioImportDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLordevioImportDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemLordevioImportDeviceListBinding>inflateInternal(inflater, R.layout.item_lordevio_import_device_list, null, false, component);
  }

  public static ItemLordevioImportDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLordevioImportDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemLordevioImportDeviceListBinding)bind(component, view, R.layout.item_lordevio_import_device_list);
  }
}
