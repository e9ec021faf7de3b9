/*
 * Holds the waypoint-editing views from R.layout.activity_route_edit_waypoint_info as public final
 * fields: name and description edits, a start-point row, a visibility switch row, a distance row
 * with a WayPointIndicator, and a delete text. A subclass constructor supplies the views in a
 * fixed parameter order, and the static inflate and bind overloads all reach ViewDataBinding with
 * that layout id and, unless the caller passes one, DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.view.WayPointIndicator;

public abstract class ActivityRouteEditWaypointInfoBinding extends ViewDataBinding {
  @NonNull
  public final EditText descriptionEdit;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final ImageView startPointImage;

  @NonNull
  public final LinearLayout distanceLayout;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final LinearLayout visibleLayout;

  @NonNull
  public final TextView deleteWaypointText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView startPointText;

  @NonNull
  public final SwitchCompat visibleSwitch;

  /**
   * Project view type from im.xingzhe.view; callers get it already cast.
   */
  @NonNull
  public final WayPointIndicator waypointIndicator;

  /**
   * Parameter order is alphabetical by the parameter names and must match the argument order of
   * any subclass; parameters are renamed on storage, e.g. etDesc becomes descriptionEdit,
   * txtStartPoint becomes startPointText and visibleSwitcher becomes visibleSwitch.
   */
  protected ActivityRouteEditWaypointInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etDesc, EditText etName, ImageView imgStartPoint,
      LinearLayout llDistance, LinearLayout llStart, LinearLayout llVisible,
      TextView tvDeleteWaypoint, TextView tvDistance, TextView txtStartPoint,
      SwitchCompat visibleSwitcher, WayPointIndicator wayPointIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionEdit = etDesc;
    this.nameEdit = etName;
    this.startPointImage = imgStartPoint;
    this.distanceLayout = llDistance;
    this.startLayout = llStart;
    this.visibleLayout = llVisible;
    this.deleteWaypointText = tvDeleteWaypoint;
    this.distanceText = tvDistance;
    this.startPointText = txtStartPoint;
    this.visibleSwitch = visibleSwitcher;
    this.waypointIndicator = wayPointIndicator;
  }

  @NonNull
  public static ActivityRouteEditWaypointInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component that DataBindingUtil holds when called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityRouteEditWaypointInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixed here is what inflateInternal inflates; with attachToRoot false, root
    // only supplies layout parameters.
    return ViewDataBinding.<ActivityRouteEditWaypointInfoBinding>inflateInternal(inflater, R.layout.activity_route_edit_waypoint_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRouteEditWaypointInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that keeps the view detached and uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityRouteEditWaypointInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag return the root view unattached, for the caller to add.
    return ViewDataBinding.<ActivityRouteEditWaypointInfoBinding>inflateInternal(inflater, R.layout.activity_route_edit_waypoint_info, null, false, component);
  }

  public static ActivityRouteEditWaypointInfoBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityRouteEditWaypointInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For a view that is already inflated; the cast is only valid for a view from this layout.
    return (ActivityRouteEditWaypointInfoBinding)bind(component, view, R.layout.activity_route_edit_waypoint_info);
  }
}
