/*
 * Declares the product row binding for layout_item_device_product, exposing the device icon, name
 * and discontinue label as public fields set once by the constructor. The static inflate and bind
 * methods resolve a binding for that layout through ViewDataBinding. The overloads without a
 * component fill in the default one from DataBindingUtil.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.shape.ShapeTextView;

import im.xingzhe.R;

public abstract class LayoutItemDeviceProductBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDeviceIcon;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final ShapeTextView txtDiscontinue;

  protected LayoutItemDeviceProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgDeviceIcon, TextView txtDeviceName, ShapeTextView txtDiscontinue) {
    // The three view references come from the subclass, which reads them out of its mapped view
    // slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDeviceIcon = imgDeviceIcon;
    this.txtDeviceName = txtDeviceName;
    this.txtDiscontinue = txtDiscontinue;
  }

  @NonNull
  public static LayoutItemDeviceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemDeviceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_item_device_product and returns its binding, and the row is added to root
    // only when attachToRoot is true.
    return ViewDataBinding.<LayoutItemDeviceProductBinding>inflateInternal(inflater, R.layout.layout_item_device_product, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemDeviceProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row comes back detached and without parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemDeviceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutItemDeviceProductBinding>inflateInternal(inflater, R.layout.layout_item_device_product, null, false, component);
  }

  public static LayoutItemDeviceProductBinding bind(@NonNull View view) {
    // Delegates to the overload below with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @Deprecated
  public static LayoutItemDeviceProductBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding of an already inflated row; the cast holds only when the view's layout
    // is layout_item_device_product.
    return (LayoutItemDeviceProductBinding)bind(component, view, R.layout.layout_item_device_product);
  }
}
