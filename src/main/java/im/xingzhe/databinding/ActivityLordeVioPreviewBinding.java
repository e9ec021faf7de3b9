/*
 * Holds typed references to the views of layout activity_route_book_preview, plus one bindable
 * Boolean, hasTableData. The views are a map container, three floating action buttons, a bottom
 * panel with an altitude chart and a TableView. Static inflate and bind overloads create or attach
 * the binding through ViewDataBinding. The concrete subclass fills the view fields and implements
 * setHasTableData; getHasTableData reads back what was last stored.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.TableView;
import im.xingzhe.view.line.LordeVioAltitudeChartView;

public abstract class ActivityLordeVioPreviewBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabMapBound;

  @NonNull
  public final FloatingActionButton fabMapClose;

  @NonNull
  public final FloatingActionButton fabMapTile;

  @NonNull
  public final FrameLayout flDragIndicator;

  /**
   * Named ll but typed TextView, which matches what the subclass casts into it.
   */
  @NonNull
  public final TextView llAltitude;

  @NonNull
  public final LinearLayout llBottomBehavior;

  @NonNull
  public final LinearLayout llClimbs;

  @NonNull
  public final FrameLayout mapContainerRoutePreview;

  @NonNull
  public final LordeVioAltitudeChartView routeAltitudeChartView;

  @NonNull
  public final TableView tableview;

  @NonNull
  public final TextView tvClimbsCat;

  /**
   * Null until set; it is a Boolean rather than a boolean, so readers must allow for null.
   */
  @Bindable
  protected Boolean hasTableData;

  /**
   * Only views are passed in; hasTableData is not a constructor argument and starts as null.
   */
  protected ActivityLordeVioPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabMapBound, FloatingActionButton fabMapClose,
      FloatingActionButton fabMapTile, FrameLayout flDragIndicator, TextView llAltitude,
      LinearLayout llBottomBehavior, LinearLayout llClimbs, FrameLayout mapContainerRoutePreview,
      LordeVioAltitudeChartView routeAltitudeChartView, TableView tableview,
      TextView tvClimbsCat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMapBound = fabMapBound;
    this.fabMapClose = fabMapClose;
    this.fabMapTile = fabMapTile;
    this.flDragIndicator = flDragIndicator;
    this.llAltitude = llAltitude;
    this.llBottomBehavior = llBottomBehavior;
    this.llClimbs = llClimbs;
    this.mapContainerRoutePreview = mapContainerRoutePreview;
    this.routeAltitudeChartView = routeAltitudeChartView;
    this.tableview = tableview;
    this.tvClimbsCat = tvClimbsCat;
  }

  @NonNull
  public static ActivityLordeVioPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent and not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLordeVioPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent, the root's layout params are built against it; attachToRoot true also adds
    // the tree to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with layout id activity_route_book_preview.
    return ViewDataBinding.<ActivityLordeVioPreviewBinding>inflateInternal(inflater, R.layout.activity_route_book_preview, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLordeVioPreviewBinding>inflateInternal(inflater, R.layout.activity_route_book_preview, null, false, component);
  }

  public static ActivityLordeVioPreviewBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated activity_route_book_preview tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view belongs to this layout.
    return (ActivityLordeVioPreviewBinding)bind(component, view, R.layout.activity_route_book_preview);
  }

  /**
   * Returns the value last stored by setHasTableData, or null if none was stored.
   */
  @Nullable
  public Boolean getHasTableData() {
    return hasTableData;
  }

  /**
   * Abstract so the subclass decides how a new value is stored; setVariable in the subclass calls
   * it as well.
   */
  public abstract void setHasTableData(@Nullable Boolean hasTableData);
}
