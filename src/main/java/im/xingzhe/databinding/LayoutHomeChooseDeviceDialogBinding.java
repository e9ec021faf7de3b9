/*
 * Holds a typed reference to the RecyclerView of the layout_home_choose_device_dialog layout and
 * gives static ways to obtain one. The inflate overloads reach ViewDataBinding.inflateInternal
 * with that layout id, and forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). bind wraps a view that is already inflated.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the layout_home_choose_device_dialog layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutHomeChooseDeviceDialogBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * The RecyclerView is found by the subclass beforehand; the final field keeps that same instance
   * for the binding's life.
   */
  protected LayoutHomeChooseDeviceDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static LayoutHomeChooseDeviceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHomeChooseDeviceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root lends layout parameters; the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<LayoutHomeChooseDeviceDialogBinding>inflateInternal(inflater, R.layout.layout_home_choose_device_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHomeChooseDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHomeChooseDeviceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and false, so the caller receives a detached root view to place itself.
    return ViewDataBinding.<LayoutHomeChooseDeviceDialogBinding>inflateInternal(inflater, R.layout.layout_home_choose_device_dialog, null, false, component);
  }

  public static LayoutHomeChooseDeviceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHomeChooseDeviceDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding finds for this layout id on the given view.
    return (LayoutHomeChooseDeviceDialogBinding)bind(component, view, R.layout.layout_home_choose_device_dialog);
  }
}
