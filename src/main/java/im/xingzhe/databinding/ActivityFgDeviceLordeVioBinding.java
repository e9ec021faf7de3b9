/*
 * Gives typed access to the views of the activity_fg_device_route_book layout and holds one
 * bindable variable, an FGDeviceLordevioActionHandler. Callers get an instance through an inflate
 * or bind factory, and each factory passes this layout's resource id to ViewDataBinding. The
 * concrete subclass finds the views, hands them to the constructor and implements
 * setActionHandler. The view fields are final and set once, so a binding keeps pointing at the
 * views of the one layout instance it was made from.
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
 * Binding of the activity_fg_device_route_book layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class ActivityFgDeviceLordeVioBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnImport;

  @NonNull
  public final android.widget.LinearLayout llContent;

  @NonNull
  public final android.widget.LinearLayout llNoData;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLordevioList;

  /**
   * Only the subclass's setActionHandler writes this field, so getActionHandler returns null until
   * that setter has run.
   */
  @Bindable
  protected im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler mActionHandler;

  /**
   * The subclass pulls these views out of its bindings array by index and passes them in already
   * cast; _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityFgDeviceLordeVioBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnImport, android.widget.LinearLayout llContent, android.widget.LinearLayout llNoData, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView rvLordevioList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnImport = btnImport;
    this.llContent = llContent;
    this.llNoData = llNoData;
    this.refreshLayout = refreshLayout;
    this.rvLordevioList = rvLordevioList;
  }

  public abstract void setActionHandler(@Nullable im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler actionHandler);

  @Nullable
  public im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static ActivityFgDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's default component so callers need not pass one. When attachToRoot
    // is false, root only lends its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFgDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFgDeviceLordeVioBinding>inflateInternal(inflater, R.layout.activity_fg_device_route_book, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFgDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root is not added to any
    // view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFgDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityFgDeviceLordeVioBinding>inflateInternal(inflater, R.layout.activity_fg_device_route_book, null, false, component);
  }

  public static ActivityFgDeviceLordeVioBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFgDeviceLordeVioBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for the view, which is why the
    // result can be cast to this type.
    return (ActivityFgDeviceLordeVioBinding)bind(component, view, R.layout.activity_fg_device_route_book);
  }
}
