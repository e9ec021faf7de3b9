/*
 * Binding base for the activity_event_point_select layout. It holds the four views with ids, two
 * lists, a search button and a search text field, which the subclass finds and passes in. Its
 * static inflate and bind methods create the binding from the layout or attach it to an inflated
 * root.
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
 * Binding of the activity_event_point_select layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityEventPointSelectBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the bound views; the other three fields follow in slots 2 to 4.
   */
  @NonNull
  public final android.widget.ListView listView;

  @NonNull
  public final android.widget.ListView listViewGeo;

  @NonNull
  public final android.widget.ImageView searchBtn;

  @NonNull
  public final android.widget.EditText searchText;

  /**
   * The fields are final and set only here, so they stay the views of this one inflation for the
   * binding's whole life.
   */
  protected ActivityEventPointSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView, android.widget.ListView listViewGeo, android.widget.ImageView searchBtn, android.widget.EditText searchText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.listViewGeo = listViewGeo;
    this.searchBtn = searchBtn;
    this.searchText = searchText;
  }

  @NonNull
  public static ActivityEventPointSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component; the parent and attachToRoot decide attaching, as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEventPointSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEventPointSelectBinding>inflateInternal(inflater, R.layout.activity_event_point_select, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEventPointSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEventPointSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching; the caller adds the root itself.
    return ViewDataBinding.<ActivityEventPointSelectBinding>inflateInternal(inflater, R.layout.activity_event_point_select, null, false, component);
  }

  public static ActivityEventPointSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEventPointSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for the view to this type, so the view should come from
    // activity_event_point_select.
    return (ActivityEventPointSelectBinding)bind(component, view, R.layout.activity_event_point_select);
  }
}
