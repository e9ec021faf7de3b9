/*
 * Declares the public view fields, bindable values and static factories for the edit-point
 * activity layout, leaving the three setters abstract for a concrete binding to implement. The
 * protected constructor takes every view already located and stores it, and the getters return the
 * stored bindable values. Every inflate and bind method ends in ViewDataBinding.inflateInternal or
 * bind with the activity_lordevio_edit_point layout. When no component is given, they use the
 * default binding component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lordevio.create.LordeVioBuildActivity;
import im.xingzhe.view.line.LordeVioAltitudeChartView;

public abstract class ActivityLordevioEditPointBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBackToEdit;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnLandingPoint;

  @NonNull
  public final Button btnPreviewRoute;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final FrameLayout flSave;

  @NonNull
  public final TextView itemAvgGrade;

  @NonNull
  public final TextView itemAvgGradeUnit;

  @NonNull
  public final TextView itemDistance;

  @NonNull
  public final TextView itemDistanceUnit;

  @NonNull
  public final TextView itemElevationGain;

  @NonNull
  public final TextView itemElevationGainUnit;

  @NonNull
  public final LinearLayout llMapTile;

  @NonNull
  public final LinearLayout llPreView;

  @NonNull
  public final LinearLayout llQuestion;

  @NonNull
  public final LinearLayout llSearchLordeVio;

  @NonNull
  public final LinearLayout llShowLine;

  @NonNull
  public final FrameLayout mapContainerRoute;

  @NonNull
  public final ProgressBar progressSave;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LordeVioAltitudeChartView routeAltitudeChartView;

  @NonNull
  public final View viewTarget;

  /**
   * The getters below return these fields as stored, so each value is null until something assigns
   * it.
   */
  @Bindable
  protected LordeVioBuildActivity.ActionHandler2 actionHandler;

  @Bindable
  protected Boolean isPreview;

  @Bindable
  protected Integer routeLineType;

  /**
   * Stores each located view in its public field without checks. _localFieldCount is handed to
   * ViewDataBinding as the number of observed local fields.
   */
  protected ActivityLordevioEditPointBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnBackToEdit, Button btnConfirm, Button btnLandingPoint,
      Button btnPreviewRoute, Button btnSave, FrameLayout flSave, TextView itemAvgGrade,
      TextView itemAvgGradeUnit, TextView itemDistance, TextView itemDistanceUnit,
      TextView itemElevationGain, TextView itemElevationGainUnit, LinearLayout llMapTile,
      LinearLayout llPreView, LinearLayout llQuestion, LinearLayout llSearchLordeVio,
      LinearLayout llShowLine, FrameLayout mapContainerRoute, ProgressBar progressSave,
      RecyclerView recyclerView, LordeVioAltitudeChartView routeAltitudeChartView,
      View viewTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackToEdit = btnBackToEdit;
    this.btnConfirm = btnConfirm;
    this.btnLandingPoint = btnLandingPoint;
    this.btnPreviewRoute = btnPreviewRoute;
    this.btnSave = btnSave;
    this.flSave = flSave;
    this.itemAvgGrade = itemAvgGrade;
    this.itemAvgGradeUnit = itemAvgGradeUnit;
    this.itemDistance = itemDistance;
    this.itemDistanceUnit = itemDistanceUnit;
    this.itemElevationGain = itemElevationGain;
    this.itemElevationGainUnit = itemElevationGainUnit;
    this.llMapTile = llMapTile;
    this.llPreView = llPreView;
    this.llQuestion = llQuestion;
    this.llSearchLordeVio = llSearchLordeVio;
    this.llShowLine = llShowLine;
    this.mapContainerRoute = mapContainerRoute;
    this.progressSave = progressSave;
    this.recyclerView = recyclerView;
    this.routeAltitudeChartView = routeAltitudeChartView;
    this.viewTarget = viewTarget;
  }

  /**
   * Only the getters are implemented here; what each setter does to the views is left to the
   * subclass.
   */
  public abstract void setActionHandler(@Nullable LordeVioBuildActivity.ActionHandler2 actionHandler);

  @Nullable
  public LordeVioBuildActivity.ActionHandler2 getActionHandler() {
    return actionHandler;
  }

  public abstract void setIsPreview(@Nullable Boolean isPreview);

  @Nullable
  public Boolean getIsPreview() {
    return isPreview;
  }

  public abstract void setRouteLineType(@Nullable Integer routeLineType);

  @Nullable
  public Integer getRouteLineType() {
    return routeLineType;
  }

  /**
   * Uses the default component from DataBindingUtil, which is null unless one has been set.
   */
  @NonNull
  public static ActivityLordevioEditPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root is not attached to any view group.
   */
  @NonNull
  public static ActivityLordevioEditPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLordevioEditPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding as this type.
    return ViewDataBinding.<ActivityLordevioEditPointBinding>inflateInternal(inflater, R.layout.activity_lordevio_edit_point, root, attachToRoot, component);
  }

  /**
   * Binds an already inflated view using the default component.
   */
  public static ActivityLordevioEditPointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordevioEditPointBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_lordevio_edit_point.
    return (ActivityLordevioEditPointBinding)bind(component, view, R.layout.activity_lordevio_edit_point);
  }

  @NonNull
  @Deprecated
  public static ActivityLordevioEditPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityLordevioEditPointBinding>inflateInternal(inflater, R.layout.activity_lordevio_edit_point, null, false, component);
  }
}
