/*
 * Declares the view fields of a horizontal collection route book item and its two inputs, a
 * LordeVio and a unit type string, which the generated subclass renders into private text views.
 * The getters read the protected fields directly. The abstract setters are the only path that
 * marks an input dirty and schedules the views to update. Every static bind and inflate overload
 * reaches ViewDataBinding's bind or inflateInternal with this layout's id, and the one-argument
 * forms go through the default component.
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
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Same two inputs as the by-me item for layout_lordevio_collection_item_horizontal, without the
 * like and collect views.
 */
public abstract class LayoutLordevioCollectionItemHorizontalBinding extends ViewDataBinding {
  /**
   * Built from img_rb. This class keeps no field for the root, which the subclass holds privately.
   */
  @NonNull
  public final RadiusImageView routeImage;

  @NonNull
  public final ImageView sportTypeImage;

  @NonNull
  public final LinearLayout segmentLayout;

  @NonNull
  public final LinearLayout sportTypeLayout;

  @NonNull
  public final TextView avgGradeText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView elevationText;

  /**
   * Assign through setLordevio. A direct field write schedules no rebind.
   */
  @Bindable
  protected LordeVio mLordevio;

  /**
   * Set through setUnitType. The subclass passes the string to the unit adapters as is, null
   * included.
   */
  @Bindable
  protected String mUnitType;

  /**
   * The subclass fills these from fixed binding slots in this order. Several share a type, so a
   * reordering still compiles.
   */
  protected LayoutLordevioCollectionItemHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadiusImageView imgRb, ImageView imgSportType,
      LinearLayout llSegment, LinearLayout llSportType, TextView txtAvgGrade,
      TextView txtDistance, TextView txtElevation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routeImage = imgRb;
    this.sportTypeImage = imgSportType;
    this.segmentLayout = llSegment;
    this.sportTypeLayout = llSportType;
    this.avgGradeText = txtAvgGrade;
    this.distanceText = txtDistance;
    this.elevationText = txtElevation;
  }

  public static LayoutLordevioCollectionItemHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioCollectionItemHorizontalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the concrete class built for the view, and the result is cast to this
    // type.
    return (LayoutLordevioCollectionItemHorizontalBinding)bind(component, view, R.layout.layout_lordevio_collection_item_horizontal);
  }

  @NonNull
  public static LayoutLordevioCollectionItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCollectionItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attach, the root comes back detached and with no parent layout params.
    return (LayoutLordevioCollectionItemHorizontalBinding)inflateInternal(inflater, R.layout.layout_lordevio_collection_item_horizontal, null, false, component);
  }

  @NonNull
  public static LayoutLordevioCollectionItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCollectionItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutLordevioCollectionItemHorizontalBinding)inflateInternal(inflater, R.layout.layout_lordevio_collection_item_horizontal, root, attachToRoot, component);
  }

  @Nullable
  public LordeVio getLordevio() {
    // Reflects the latest setLordevio call at once, even before its rebind runs.
    return mLordevio;
  }

  /**
   * Implementations record the value and request a rebind, so the title view changes on the next
   * pass.
   */
  public abstract void setLordevio(@Nullable LordeVio lordevio);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  public abstract void setUnitType(@Nullable String unitType);
}
