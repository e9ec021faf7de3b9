/*
 * Wraps a view tree inflated from layout_lordevio_collection_second_item_vertical, so callers
 * reach its views through typed final fields and can supply a list Data item and a unit-type
 * string. All static inflate and bind factories resolve to the same layout resource. They differ
 * only in parent, attachment and binding component. The concrete subclass fills the view fields
 * and implements both setters, and each getter returns whatever its setter last stored.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.collectionsecond.Data;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Binding for layout_lordevio_collection_second_item_vertical. It exposes the layout's id-bearing
 * views as fields and holds two bindable variables, lordevio and unitType.
 */
public abstract class LayoutLordevioCollectionSecondItemVerticalBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so callers keep the same view
   * object for the life of the binding.
   */
  @NonNull
  public final ImageView imgCollect;

  @NonNull
  public final RadiusImageView imgRb;

  @NonNull
  public final ImageView imgSportType;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSegment;

  @NonNull
  public final LinearLayout llSportType;

  @NonNull
  public final TextView txtAvgGrade;

  @NonNull
  public final TextView txtCollectNum;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtElevation;

  /**
   * Only setLordevio marks this dirty and schedules a rebind. Assigning the field directly leaves
   * the views stale.
   */
  @Bindable
  protected Data mLordevio;

  /**
   * Unit string that the subclass passes to the distance and elevation unit adapters; change it
   * through setUnitType so those views rebind.
   */
  @Bindable
  protected String mUnitType;

  /**
   * The view arguments arrive already cast by the subclass in exactly this order, so adding or
   * reordering an id-bearing view means changing both sides together; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected LayoutLordevioCollectionSecondItemVerticalBinding(Object _bindingComponent,
      View _root, int _localFieldCount, ImageView imgCollect, RadiusImageView imgRb,
      ImageView imgSportType, LinearLayout llLike, LinearLayout llRoot, LinearLayout llSegment,
      LinearLayout llSportType, TextView txtAvgGrade, TextView txtCollectNum, TextView txtDistance,
      TextView txtElevation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCollect = imgCollect;
    this.imgRb = imgRb;
    this.imgSportType = imgSportType;
    this.llLike = llLike;
    this.llRoot = llRoot;
    this.llSegment = llSegment;
    this.llSportType = llSportType;
    this.txtAvgGrade = txtAvgGrade;
    this.txtCollectNum = txtCollectNum;
    this.txtDistance = txtDistance;
    this.txtElevation = txtElevation;
  }

  public abstract void setLordevio(@Nullable Data lordevio);

  @Nullable
  public Data getLordevio() {
    return mLordevio;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  /**
   * Uses the default component from DataBindingUtil; with attachToRoot true the inflated root is
   * added to root, and with false root only supplies layout params.
   */
  @NonNull
  public static LayoutLordevioCollectionSecondItemVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCollectionSecondItemVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioCollectionSecondItemVerticalBinding>inflateInternal(inflater, R.layout.layout_lordevio_collection_second_item_vertical, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * hierarchy itself.
   */
  @NonNull
  public static LayoutLordevioCollectionSecondItemVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCollectionSecondItemVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioCollectionSecondItemVerticalBinding>inflateInternal(inflater, R.layout.layout_lordevio_collection_second_item_vertical, null, false, component);
  }

  /**
   * Expects a view inflated from this same layout; the cast fails if the binding found for the
   * view is of another layout's type.
   */
  public static LayoutLordevioCollectionSecondItemVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioCollectionSecondItemVerticalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutLordevioCollectionSecondItemVerticalBinding)bind(component, view, R.layout.layout_lordevio_collection_second_item_vertical);
  }
}
