/*
 * Holds typed references to the views of layout activity_route_book_edit and offers static
 * factories that create or attach the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id. Every bind overload ends in
 * ViewDataBinding.bind on a view tree that is already inflated. The concrete subclass passes the
 * views to the constructor, which sets each public field once, and callers then read the fields
 * directly.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.view.line.LordeVioAltitudeChartView;

/**
 * Abstract so that the subclass supplies the view lookup and rebinding; this type only exposes the
 * fields and the factories.
 */
public abstract class ActivityLordeVioEditBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etTitle;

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
  public final ImageView ivLock;

  @NonNull
  public final LinearLayout llChart;

  @NonNull
  public final LinearLayout llEditPoint;

  @NonNull
  public final LinearLayout llPreView;

  @NonNull
  public final LinearLayout llRouteSport;

  @NonNull
  public final FrameLayout mapContainerPreview;

  @NonNull
  public final SwitchMaterial publicSwitcher;

  @NonNull
  public final LordeVioAltitudeChartView routeAltitudeChartView;

  @NonNull
  public final TextView txtDelete;

  @NonNull
  public final TextView txtOldNotice;

  @NonNull
  public final TextView txtSportType;

  /**
   * Stores views that were already found in the layout; _localFieldCount goes to ViewDataBinding,
   * which uses it to size its tracking of observed fields.
   */
  protected ActivityLordeVioEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, EditText etDesc, EditText etTitle, TextView itemAvgGrade,
      TextView itemAvgGradeUnit, TextView itemDistance, TextView itemDistanceUnit,
      TextView itemElevationGain, TextView itemElevationGainUnit, ImageView ivLock,
      LinearLayout llChart, LinearLayout llEditPoint, LinearLayout llPreView,
      LinearLayout llRouteSport, FrameLayout mapContainerPreview, SwitchMaterial publicSwitcher,
      LordeVioAltitudeChartView routeAltitudeChartView, TextView txtDelete, TextView txtOldNotice,
      TextView txtSportType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.etDesc = etDesc;
    this.etTitle = etTitle;
    this.itemAvgGrade = itemAvgGrade;
    this.itemAvgGradeUnit = itemAvgGradeUnit;
    this.itemDistance = itemDistance;
    this.itemDistanceUnit = itemDistanceUnit;
    this.itemElevationGain = itemElevationGain;
    this.itemElevationGainUnit = itemElevationGainUnit;
    this.ivLock = ivLock;
    this.llChart = llChart;
    this.llEditPoint = llEditPoint;
    this.llPreView = llPreView;
    this.llRouteSport = llRouteSport;
    this.mapContainerPreview = mapContainerPreview;
    this.publicSwitcher = publicSwitcher;
    this.routeAltitudeChartView = routeAltitudeChartView;
    this.txtDelete = txtDelete;
    this.txtOldNotice = txtOldNotice;
    this.txtSportType = txtSportType;
  }

  @NonNull
  public static ActivityLordeVioEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and, through the two-argument overload, inflates with no
    // parent and without attaching, so layout_ attributes on the root element are not turned into
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLordeVioEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass a parent to have the root's layout params built against it; with attachToRoot true the
    // inflated tree is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here; inflateInternal inflates activity_route_book_edit and returns
    // the binding created for that layout id.
    return ViewDataBinding.<ActivityLordeVioEditBinding>inflateInternal(inflater, R.layout.activity_route_book_edit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLordeVioEditBinding>inflateInternal(inflater, R.layout.activity_route_book_edit, null, false, component);
  }

  public static ActivityLordeVioEditBinding bind(@NonNull View view) {
    // For a view tree that is already inflated; the view should be the root of
    // activity_route_book_edit, since the lookup is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for activity_route_book_edit is of this type, so a view
    // from another layout does not give a usable result.
    return (ActivityLordeVioEditBinding)bind(component, view, R.layout.activity_route_book_edit);
  }
}
