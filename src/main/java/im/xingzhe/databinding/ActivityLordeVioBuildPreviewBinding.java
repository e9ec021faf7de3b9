/*
 * Gives typed access to the seventeen views of the activity_route_book_build_preview layout and
 * offers static factories that either inflate that layout or attach to a view tree that already
 * exists. Every factory ends in one of two library calls, both with the same layout id:
 * inflateInternal for new views, or the base bind for existing ones. Overloads without a component
 * argument pass DataBindingUtil's default component. The concrete subclass hands the views to the
 * protected constructor, which stores each in a final field, so one binding object stays tied to
 * one view tree.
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
 * Holds no bindable variable, so apart from the base class's state this type is only a set of view
 * references.
 */
public abstract class ActivityLordeVioBuildPreviewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDelete;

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
  public final TextView txtSportType;

  /**
   * The first three arguments go straight to ViewDataBinding. _localFieldCount is how many
   * observable fields the subclass tracks. The views must arrive in exactly this order, because
   * the subclass passes them by position from its bindings array.
   */
  protected ActivityLordeVioBuildPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDelete, Button btnSave, EditText etDesc, EditText etTitle,
      TextView itemAvgGrade, TextView itemAvgGradeUnit, TextView itemDistance,
      TextView itemDistanceUnit, TextView itemElevationGain, TextView itemElevationGainUnit,
      ImageView ivLock, LinearLayout llPreView, LinearLayout llRouteSport,
      FrameLayout mapContainerPreview, SwitchMaterial publicSwitcher,
      LordeVioAltitudeChartView routeAltitudeChartView, TextView txtSportType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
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
    this.llPreView = llPreView;
    this.llRouteSport = llRouteSport;
    this.mapContainerPreview = mapContainerPreview;
    this.publicSwitcher = publicSwitcher;
    this.routeAltitudeChartView = routeAltitudeChartView;
    this.txtSportType = txtSportType;
  }

  @NonNull
  public static ActivityLordeVioBuildPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged and adds only the default component. The deprecated
    // overload below does the real work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLordeVioBuildPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_route_book_build_preview and returns its binding. The component may be
    // null and is passed on to whatever binding adapters the library calls.
    return ViewDataBinding.<ActivityLordeVioBuildPreviewBinding>inflateInternal(inflater, R.layout.activity_route_book_build_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLordeVioBuildPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent argument and delegates to the two-argument overload, which inflates without
    // attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLordeVioBuildPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the inflated root is not added to any
    // parent. The caller must place the root view itself.
    return ViewDataBinding.<ActivityLordeVioBuildPreviewBinding>inflateInternal(inflater, R.layout.activity_route_book_build_preview, null, false, component);
  }

  public static ActivityLordeVioBuildPreviewBinding bind(@NonNull View view) {
    // For a view already inflated from this layout. Only the default component is added before
    // delegating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioBuildPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, and this cast narrows it. The lookup is
    // made with the activity_route_book_build_preview id, so the view must come from that layout.
    return (ActivityLordeVioBuildPreviewBinding)bind(component, view, R.layout.activity_route_book_build_preview);
  }
}
