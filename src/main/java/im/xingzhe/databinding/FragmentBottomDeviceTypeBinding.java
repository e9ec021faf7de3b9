/*
 * Declares the typed binding for the bottom device-type chooser layout. It exposes the scroll
 * container and eight linear layouts and holds one bindable click-listener value. Static factories
 * either inflate R.layout.fragment_bottom_device_type or bind a view that is already inflated.
 * setActionHandler is abstract, so a subclass decides what a new handler does to the views, while
 * getActionHandler only returns the stored field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.devicelist.widget.DeviceWidgetClickListener;

public abstract class FragmentBottomDeviceTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cl600Layout;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout xLabLayout;

  @NonNull
  public final LinearLayout xossDevicesLayout;

  @NonNull
  public final LinearLayout xossGLayout;

  @NonNull
  public final LinearLayout xossNavLayout;

  @NonNull
  public final LinearLayout xossSprintLayout;

  @NonNull
  public final LinearLayout xPlovaLayout;

  /**
   * The scroll view is the layout's root, and the subclass passes it in from slot 0.
   */
  @NonNull
  public final NestedScrollView devicesScrollView;

  @Bindable
  protected DeviceWidgetClickListener mActionHandler;

  /**
   * The subclass locates every view and passes it in; the parameter order here must match the
   * order of that call, or views would land in the wrong fields.
   */
  protected FragmentBottomDeviceTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout cl600Layout, LinearLayout rootLayout,
      LinearLayout xLabLayout, LinearLayout xossDevicesLayout, LinearLayout xossGLayout,
      LinearLayout xossNavLayout, LinearLayout xossSprintLayout, LinearLayout xPlovaLayout,
      NestedScrollView devicesScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cl600Layout = cl600Layout;
    this.rootLayout = rootLayout;
    this.xLabLayout = xLabLayout;
    this.xossDevicesLayout = xossDevicesLayout;
    this.xossGLayout = xossGLayout;
    this.xossNavLayout = xossNavLayout;
    this.xossSprintLayout = xossSprintLayout;
    this.xPlovaLayout = xPlovaLayout;
    this.devicesScrollView = devicesScrollView;
  }

  /**
   * Implementations must store the handler in mActionHandler, because getActionHandler returns
   * that field directly.
   */
  public abstract void setActionHandler(@Nullable DeviceWidgetClickListener actionHandler);

  @Nullable
  public DeviceWidgetClickListener getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static FragmentBottomDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent and no attachment, so the caller must add the
    // returned root view to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentBottomDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means no parent layout params are applied to the inflated root.
    return ViewDataBinding.<FragmentBottomDeviceTypeBinding>inflateInternal(inflater, R.layout.fragment_bottom_device_type, null, false, component)
;  }

  @NonNull
  public static FragmentBottomDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; with attachToRoot true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentBottomDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomDeviceTypeBinding>inflateInternal(inflater, R.layout.fragment_bottom_device_type, root, attachToRoot, component)
;  }

  public static FragmentBottomDeviceTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  public static FragmentBottomDeviceTypeBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The binding class is chosen from this layout id, and the result is cast to this type.
    return (FragmentBottomDeviceTypeBinding)bind(component, view, R.layout.fragment_bottom_device_type)
;  }
}
