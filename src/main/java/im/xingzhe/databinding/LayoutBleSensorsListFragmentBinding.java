/*
 * Holds typed references to the LinearLayout and RecyclerView of the
 * layout_ble_sensors_list_fragment layout and gives static ways to obtain one. The inflate
 * overloads all reach ViewDataBinding.inflateInternal with that layout id. The forms without a
 * component argument supply DataBindingUtil.getDefaultComponent(), and bind wraps a view inflated
 * elsewhere.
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
 * Binding of the layout_ble_sensors_list_fragment layout, as the data-binding compiler writes it: the views with an id that
 * the code uses.
 */
public abstract class LayoutBleSensorsListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout bleSensor;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Both views are found by the subclass before this runs; the final fields fix them for the
   * binding's life.
   */
  protected LayoutBleSensorsListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout bleSensor, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bleSensor = bleSensor;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static LayoutBleSensorsListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the component form with the default component, so both paths inflate the same
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBleSensorsListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root gives the layout parameters; attachToRoot decides whether the new view is also added to
    // it.
    return ViewDataBinding.<LayoutBleSensorsListFragmentBinding>inflateInternal(inflater, R.layout.layout_ble_sensors_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBleSensorsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBleSensorsListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, leaving the caller to place the returned root
    // view.
    return ViewDataBinding.<LayoutBleSensorsListFragmentBinding>inflateInternal(inflater, R.layout.layout_ble_sensors_list_fragment, null, false, component);
  }

  public static LayoutBleSensorsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBleSensorsListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id on an already inflated view.
    return (LayoutBleSensorsListFragmentBinding)bind(component, view, R.layout.layout_ble_sensors_list_fragment);
  }
}
