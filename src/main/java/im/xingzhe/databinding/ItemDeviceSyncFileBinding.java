/*
 * Declares the binding contract for a device sync file row: two public text views, one bindable
 * DeviceSyncItem whose abstract setter the concrete binding implements, and static factories. The
 * inflate overloads create the layout together with its binding, and bind wraps a root view
 * already inflated from that layout. Each overload without a component argument uses the default
 * binding component.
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
import im.xingzhe.databinding.sprint.DeviceSyncItem;

public abstract class ItemDeviceSyncFileBinding extends ViewDataBinding {
  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView status;

  /**
   * Holds the item last passed to setSyncItem; getSyncItem returns it unchanged, possibly null.
   */
  @Bindable
  protected DeviceSyncItem syncItem;

  protected ItemDeviceSyncFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDelete, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = tvDelete;
    this.status = tvStatus;
  }

  /**
   * A null item is accepted.
   */
  public abstract void setSyncItem(@Nullable DeviceSyncItem syncItem);

  @Nullable
  public DeviceSyncItem getSyncItem() {
    return syncItem;
  }

  @NonNull
  public static ItemDeviceSyncFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeviceSyncFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params and, when attachToRoot is true, also becomes the parent.
    return ViewDataBinding.<ItemDeviceSyncFileBinding>inflateInternal(inflater, R.layout.item_device_sync_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceSyncFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeviceSyncFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // view.
    return ViewDataBinding.<ItemDeviceSyncFileBinding>inflateInternal(inflater, R.layout.item_device_sync_file, null, false, component);
  }

  public static ItemDeviceSyncFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDeviceSyncFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view is the root of item_device_sync_file.
    return (ItemDeviceSyncFileBinding)bind(component, view, R.layout.item_device_sync_file);
  }
}
