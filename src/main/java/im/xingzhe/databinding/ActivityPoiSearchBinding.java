/*
 * Declares the binding for the POI search layout. It has no views with ids and no variables, so
 * instances carry only what the base class keeps. The inflate overloads without a component
 * forward to the deprecated ones with DataBindingUtil's default component. Those inflate
 * activity_poi_search, and bind attaches to a view already inflated from it.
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
 * Binding of the activity_poi_search layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityPoiSearchBinding extends ViewDataBinding {
  /**
   * Takes no view arguments because the layout registers no ids.
   */
  protected ActivityPoiSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityPoiSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPoiSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates under the optional parent and returns the binding tied to the new root.
    return ViewDataBinding.<ActivityPoiSearchBinding>inflateInternal(inflater, R.layout.activity_poi_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPoiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPoiSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the root comes back detached.
    return ViewDataBinding.<ActivityPoiSearchBinding>inflateInternal(inflater, R.layout.activity_poi_search, null, false, component);
  }

  public static ActivityPoiSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPoiSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found or made for this view against the POI search layout id.
    return (ActivityPoiSearchBinding)bind(component, view, R.layout.activity_poi_search);
  }
}
