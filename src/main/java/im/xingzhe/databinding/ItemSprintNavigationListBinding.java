/*
 * Declares the public view fields and factory methods for the item_sprint_navigation_list layout,
 * with no bound variables. Every inflate overload ends in ViewDataBinding.inflateInternal, and the
 * bind overloads attach to an already inflated view; the shorter forms fill in DataBindingUtil's
 * default component. The constructor only stores the eleven views it is given, so the concrete
 * subclass decides which inflated view lands in each field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ItemSprintNavigationListBinding extends ViewDataBinding {
  /**
   * Root of the layout: the concrete subclass passes the view from binding slot 0 here.
   */
  @NonNull
  public final CardView cardDorrorixDetail;

  @NonNull
  public final TextView dorrorix3dView;

  @NonNull
  public final TextView dorrorixInfoAltitudeDView;

  @NonNull
  public final TextView dorrorixInfoElevationGainView;

  @NonNull
  public final TextView dorrorixInfoSlopView;

  @NonNull
  public final TextView dorrorixNumberView;

  @NonNull
  public final ImageView dorrorixSportView;

  @NonNull
  public final TextView dorrorixTitleView;

  @NonNull
  public final RelativeLayout mapLayout;

  @NonNull
  public final ImageView mapView;

  @NonNull
  public final TextView routeDistanceView;

  /**
   * Parameter names differ from the field names (cvToDorrorixDetail becomes cardDorrorixDetail). The
   * order must match the casts the subclass passes in.
   */
  protected ItemSprintNavigationListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvToDorrorixDetail, TextView dorrorix3d, TextView dorrorixInfoAltitudeD,
      TextView dorrorixInfoElevationGain, TextView dorrorixInfoSlop, TextView dorrorixNumber,
      ImageView dorrorixSport, TextView dorrorixTitle, RelativeLayout mapLayout, ImageView mapView,
      TextView routeDistance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDorrorixDetail = cvToDorrorixDetail;
    this.dorrorix3dView = dorrorix3d;
    this.dorrorixInfoAltitudeDView = dorrorixInfoAltitudeD;
    this.dorrorixInfoElevationGainView = dorrorixInfoElevationGain;
    this.dorrorixInfoSlopView = dorrorixInfoSlop;
    this.dorrorixNumberView = dorrorixNumber;
    this.dorrorixSportView = dorrorixSport;
    this.dorrorixTitleView = dorrorixTitle;
    this.mapLayout = mapLayout;
    this.mapView = mapView;
    this.routeDistanceView = routeDistance;
  }

  @NonNull
  public static ItemSprintNavigationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was ever set; it is handed on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSprintNavigationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSprintNavigationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_sprint_navigation_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemSprintNavigationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout parameters declared on the layout's root view are not applied
    // until the caller adds the view to a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_sprint_navigation_list, null, false, component);
  }

  public static ItemSprintNavigationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSprintNavigationListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding already stored on the view when one exists; the cast holds only for a
    // view inflated from item_sprint_navigation_list.
    return (ItemSprintNavigationListBinding)bind(component, view, R.layout.item_sprint_navigation_list);
  }
}
