/*
 * Wraps a view tree inflated from layout_lordevio_downloaded, which has a checkbox, delete and
 * update icons, a server-id view and paired normal and check-mode stat text views. Callers read or
 * change those views through final fields and supply three nullable variables: a check-mode
 * Boolean, a LordeVio entity and a unit-type string. The concrete subclass fills the fields and
 * implements the three setters. Getters return the last stored values, and every factory resolves
 * to the same layout resource.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Binding for layout_lordevio_downloaded. It holds sixteen id-bearing views and three bindable
 * variables: isCheckMode, lordevio and unitType.
 */
public abstract class LayoutLordevioDownloadedBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so the view objects stay the
   * same for the whole binding.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final RadiusImageView imgRb;

  @NonNull
  public final ImageView imgSportType;

  @NonNull
  public final ImageView imgUpdate;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSegment;

  @NonNull
  public final LinearLayout llSportType;

  @NonNull
  public final LinearLayout llUpdate;

  /**
   * Check-mode variants of the distance, average grade and elevation texts sit alongside the plain
   * ones, so both sets exist in the same tree.
   */
  @NonNull
  public final TextView tvDistanceCheckMode;

  @NonNull
  public final TextView tvServerId;

  @NonNull
  public final TextView txtAvgGrade;

  @NonNull
  public final TextView txtAvgGradeCheckMode;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtElevation;

  @NonNull
  public final TextView txtElevationCheckMode;

  /**
   * A boxed Boolean, so besides true and false it may be null until setIsCheckMode runs.
   */
  @Bindable
  protected Boolean mIsCheckMode;

  /**
   * This holds the LordeVio entity from room storage, not the list Data type used by the
   * collection item binding.
   */
  @Bindable
  protected LordeVio mLordevio;

  /**
   * Unit string for the distance and elevation views; change it through setUnitType so the
   * subclass can rebind.
   */
  @Bindable
  protected String mUnitType;

  /**
   * All sixteen view arguments arrive already cast and must keep this order to match the
   * subclass's bindings array.
   */
  protected LayoutLordevioDownloadedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, ImageView imgDelete, RadiusImageView imgRb,
      ImageView imgSportType, ImageView imgUpdate, LinearLayout llRoot, LinearLayout llSegment,
      LinearLayout llSportType, LinearLayout llUpdate, TextView tvDistanceCheckMode,
      TextView tvServerId, TextView txtAvgGrade, TextView txtAvgGradeCheckMode, TextView txtDistance,
      TextView txtElevation, TextView txtElevationCheckMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.imgDelete = imgDelete;
    this.imgRb = imgRb;
    this.imgSportType = imgSportType;
    this.imgUpdate = imgUpdate;
    this.llRoot = llRoot;
    this.llSegment = llSegment;
    this.llSportType = llSportType;
    this.llUpdate = llUpdate;
    this.tvDistanceCheckMode = tvDistanceCheckMode;
    this.tvServerId = tvServerId;
    this.txtAvgGrade = txtAvgGrade;
    this.txtAvgGradeCheckMode = txtAvgGradeCheckMode;
    this.txtDistance = txtDistance;
    this.txtElevation = txtElevation;
    this.txtElevationCheckMode = txtElevationCheckMode;
  }

  /**
   * Implemented by the subclass, which is responsible for marking the binding dirty; the getter
   * below only reads the stored field.
   */
  public abstract void setIsCheckMode(@Nullable Boolean isCheckMode);

  @Nullable
  public Boolean getIsCheckMode() {
    return mIsCheckMode;
  }

  public abstract void setLordevio(@Nullable LordeVio lordevio);

  @Nullable
  public LordeVio getLordevio() {
    return mLordevio;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  /**
   * Uses the default component; attachToRoot true adds the inflated root to root, while false only
   * borrows root's layout params.
   */
  @NonNull
  public static LayoutLordevioDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioDownloadedBinding>inflateInternal(inflater, R.layout.layout_lordevio_downloaded, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the caller to add the returned root view to a hierarchy.
   */
  @NonNull
  public static LayoutLordevioDownloadedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioDownloadedBinding>inflateInternal(inflater, R.layout.layout_lordevio_downloaded, null, false, component);
  }

  /**
   * Works only on a view inflated from layout_lordevio_downloaded; a binding of another layout
   * makes the cast fail.
   */
  public static LayoutLordevioDownloadedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioDownloadedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutLordevioDownloadedBinding)bind(component, view, R.layout.layout_lordevio_downloaded);
  }
}
