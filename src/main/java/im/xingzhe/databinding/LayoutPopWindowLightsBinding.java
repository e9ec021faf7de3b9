/*
 * Holds the one recycler view of the layout_pop_window_lights layout and the static calls that
 * inflate or bind that layout. The protected constructor stores the view a subclass found;
 * overloads without a component use DataBindingUtil's default one and reach the deprecated ones,
 * which call the library with this layout's id.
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
 * Binding of the layout_pop_window_lights layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutPopWindowLightsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLights;

  protected LayoutPopWindowLightsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvLights) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLights = rvLights;
  }

  @NonNull
  public static LayoutPopWindowLightsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Root and attachToRoot pass through unchanged; a null root returns the view unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPopWindowLightsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPopWindowLightsBinding>inflateInternal(inflater, R.layout.layout_pop_window_lights, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPopWindowLightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPopWindowLightsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and not attached: the caller adds the returned root to a container.
    return ViewDataBinding.<LayoutPopWindowLightsBinding>inflateInternal(inflater, R.layout.layout_pop_window_lights, null, false, component);
  }

  public static LayoutPopWindowLightsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPopWindowLightsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout, since the library is asked for this layout id's binding
    // and the result is cast to this type.
    return (LayoutPopWindowLightsBinding)bind(component, view, R.layout.layout_pop_window_lights);
  }
}
