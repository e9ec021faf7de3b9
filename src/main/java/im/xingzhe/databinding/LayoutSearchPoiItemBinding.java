/*
 * Gets a binding of layout_search_poi_item that exposes three TextViews: txtDistance,
 * txtLocAddress and txtLocName. The fields are final and are set once in the constructor from
 * views that the concrete subclass looks up by id. Overloads without a component use
 * DataBindingUtil's default component and forward to the overloads that pass the layout id to
 * ViewDataBinding.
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
 * Binding of the layout_search_poi_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutSearchPoiItemBinding extends ViewDataBinding {
  /**
   * Set from slot 1 of the mapped view array, which holds the view with id txt_distance.
   */
  @NonNull
  public final android.widget.TextView txtDistance;

  /**
   * Set from slot 2, which holds the view with id txt_loc_address.
   */
  @NonNull
  public final android.widget.TextView txtLocAddress;

  /**
   * Set from slot 3, which holds the view with id txt_loc_name.
   */
  @NonNull
  public final android.widget.TextView txtLocName;

  /**
   * Views arrive in the order distance, address, name; a caller passing them in another order
   * would leave each field pointing at the wrong TextView.
   */
  protected LayoutSearchPoiItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView txtDistance, android.widget.TextView txtLocAddress, android.widget.TextView txtLocName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtDistance = txtDistance;
    this.txtLocAddress = txtLocAddress;
    this.txtLocName = txtLocName;
  }

  @NonNull
  public static LayoutSearchPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component, then delegates to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with root as parent, attaching it only when attachToRoot
    // is true.
    return ViewDataBinding.<LayoutSearchPoiItemBinding>inflateInternal(inflater, R.layout.layout_search_poi_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchPoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the root view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutSearchPoiItemBinding>inflateInternal(inflater, R.layout.layout_search_poi_item, null, false, component);
  }

  public static LayoutSearchPoiItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSearchPoiItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSearchPoiItemBinding)bind(component, view, R.layout.layout_search_poi_item);
  }
}
