/*
 * Gives typed access to the layout's single button and declares an FGDeviceLordevioActionHandler
 * variable for it. The static inflate and bind methods create an instance or attach one through
 * ViewDataBinding with this layout's id. The concrete subclass implements setActionHandler, and
 * getActionHandler only returns the stored field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler;

/**
 * Binding for R.layout.layout_no_route_book_fg. It exposes one button and holds an
 * FGDeviceLordevioActionHandler variable.
 */
public abstract class LayoutNoLordeVioFgBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  /**
   * Written by the subclass's setActionHandler; reading it through the getter does not trigger a
   * rebind.
   */
  @Bindable
  protected FGDeviceLordevioActionHandler mActionHandler;

  protected LayoutNoLordeVioFgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button tvBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    // The button comes already resolved by the subclass from its bindings array and is stored
    // under the field name actionButton.
    this.actionButton = tvBtn;
  }

  public abstract void setActionHandler(@Nullable FGDeviceLordevioActionHandler actionHandler);

  @Nullable
  public FGDeviceLordevioActionHandler getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static LayoutNoLordeVioFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the overload that takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoLordeVioFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNoLordeVioFgBinding>inflateInternal(inflater, R.layout.layout_no_route_book_fg, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoLordeVioFgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoLordeVioFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the root view
    // itself.
    return ViewDataBinding.<LayoutNoLordeVioFgBinding>inflateInternal(inflater, R.layout.layout_no_route_book_fg, null, false, component);
  }

  public static LayoutNoLordeVioFgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoLordeVioFgBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of layout_no_route_book_fg, or the cast to this type fails.
    return (LayoutNoLordeVioFgBinding)bind(component, view, R.layout.layout_no_route_book_fg);
  }
}
