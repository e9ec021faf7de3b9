/*
 * Holds typed references to the image and text views of the layout_add_waypoint_footer layout and
 * gives static ways to obtain one. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id, and the shorter forms fill in DataBindingUtil.getDefaultComponent(). The
 * bind overloads wrap a tree that is already inflated, and LayoutAddWaypointFooterBindingImpl
 * fills the two final fields through the protected constructor.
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
 * Binding of the layout_add_waypoint_footer layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutAddWaypointFooterBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgAdd;

  @NonNull
  public final android.widget.TextView tvAction;

  /**
   * The views arrive already found in the inflated tree; because both fields are final, a binding
   * keeps the same two view objects for its whole life.
   */
  protected LayoutAddWaypointFooterBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgAdd, android.widget.TextView tvAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAdd = imgAdd;
    this.tvAction = tvAction;
  }

  @NonNull
  public static LayoutAddWaypointFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddWaypointFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends its layout parameters to the new view and does not
    // become its parent.
    return ViewDataBinding.<LayoutAddWaypointFooterBinding>inflateInternal(inflater, R.layout.layout_add_waypoint_footer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAddWaypointFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddWaypointFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give back a detached root view with no layout parameters from a
    // parent.
    return ViewDataBinding.<LayoutAddWaypointFooterBinding>inflateInternal(inflater, R.layout.layout_add_waypoint_footer, null, false, component);
  }

  public static LayoutAddWaypointFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAddWaypointFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on a view that was inflated elsewhere and casts it
    // to this type.
    return (LayoutAddWaypointFooterBinding)bind(component, view, R.layout.layout_add_waypoint_footer);
  }
}
