/*
 * Declares the view fields of a vertical route book list item and two data inputs, a LordeVio and
 * a unit type string, which the generated subclass turns into text on its own private views. Reads
 * go through the getters. Writes must go through the abstract setters, so the subclass can mark
 * the matching dirty bit, raise a property change and schedule a rebind. Each static bind and
 * inflate overload ends in ViewDataBinding's bind or inflateInternal with this layout's id, and
 * the single-argument forms use the default component.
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
 * Views of layout_lordevio_by_me_item_vertical plus two bindable inputs, a route book and a unit
 * type string, which the subclass applies to its bound views.
 */
public abstract class LayoutLordevioByMeItemVerticalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView collectImage;

  @NonNull
  public final RadiusImageView routeImage;

  @NonNull
  public final ImageView sportTypeImage;

  @NonNull
  public final LinearLayout likeLayout;

  /**
   * Receives bindings[0], the layout's root, from the subclass.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout segmentLayout;

  @NonNull
  public final LinearLayout sportTypeLayout;

  @NonNull
  public final TextView avgGradeText;

  @NonNull
  public final TextView collectNumText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView elevationText;

  /**
   * Assign through setLordevio. A direct write to this field marks nothing dirty, so no view
   * updates.
   */
  @Bindable
  protected LordeVio mLordevio;

  /**
   * Assign through setUnitType for the same reason as mLordevio. The subclass passes the string to
   * the unit adapters as is, null included.
   */
  @Bindable
  protected String mUnitType;

  /**
   * Parameters keep the layout's names and are stored under renamed fields: imgRb becomes
   * routeImage, llRoot becomes rootLayout and txtAvgGrade becomes avgGradeText. The subclass
   * supplies them in this order from fixed array slots.
   */
  protected LayoutLordevioByMeItemVerticalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgCollect, RadiusImageView imgRb,
      ImageView imgSportType, LinearLayout llLike, LinearLayout llRoot,
      LinearLayout llSegment, LinearLayout llSportType, TextView txtAvgGrade,
      TextView txtCollectNum, TextView txtDistance, TextView txtElevation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectImage = imgCollect;
    this.routeImage = imgRb;
    this.sportTypeImage = imgSportType;
    this.likeLayout = llLike;
    this.rootLayout = llRoot;
    this.segmentLayout = llSegment;
    this.sportTypeLayout = llSportType;
    this.avgGradeText = txtAvgGrade;
    this.collectNumText = txtCollectNum;
    this.distanceText = txtDistance;
    this.elevationText = txtElevation;
  }

  public static LayoutLordevioByMeItemVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioByMeItemVerticalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id mapping to this class's subclass, so pass a view inflated
    // from this layout.
    return (LayoutLordevioByMeItemVerticalBinding)bind(component, view, R.layout.layout_lordevio_by_me_item_vertical);
  }

  @NonNull
  public static LayoutLordevioByMeItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioByMeItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the root comes back detached and without parent layout
    // params.
    return (LayoutLordevioByMeItemVerticalBinding)inflateInternal(inflater, R.layout.layout_lordevio_by_me_item_vertical, null, false, component);
  }

  @NonNull
  public static LayoutLordevioByMeItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Giving a parent lets the inflater build layout params for the root. With attachToRoot true
    // the root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioByMeItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutLordevioByMeItemVerticalBinding)inflateInternal(inflater, R.layout.layout_lordevio_by_me_item_vertical, root, attachToRoot, component);
  }

  @Nullable
  public LordeVio getLordevio() {
    // Returns the last value given to setLordevio, whether or not a rebind has run yet.
    return mLordevio;
  }

  /**
   * Implementations set the field, mark the lordevio dirty bit and request a rebind. The views
   * change on the next binding pass, not during this call.
   */
  public abstract void setLordevio(@Nullable LordeVio lordevio);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  /**
   * Same contract as setLordevio, for the unit string.
   */
  public abstract void setUnitType(@Nullable String unitType);
}
