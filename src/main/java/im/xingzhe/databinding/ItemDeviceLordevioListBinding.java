/*
 * Declares the binding contract for one device list row. It holds eight non-null view references
 * taken from the layout, two bindable inputs (a LordeVio record and a unit string) and static
 * factories. Callers either inflate the layout through an inflate overload or wrap an already
 * inflated root with bind. Both routes return the concrete subclass, which implements the two
 * abstract setters and turns their changes into view updates. The getters only return the value a
 * setter last stored.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.LordeVio;

/**
 * Binding for the item_device_lordevio_list layout. It exposes the views that carry IDs as
 * fields, plus two bindable variables: lordevio and unitTypeString.
 */
public abstract class ItemDeviceLordevioListBinding extends ViewDataBinding {
  @NonNull
  public final TextView avg;

  @NonNull
  public final TextView avgUnit;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView distanceUnit;

  @NonNull
  public final TextView elevation;

  @NonNull
  public final TextView elevationGainUnit;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final LinearLayout rootLayout;

  @Bindable
  protected LordeVio lordevio;

  @Bindable
  protected String unitTypeString;

  /**
   * Receives views the subclass has already located and keeps them in the public final fields;
   * _localFieldCount tells the base class how many observable objects this binding tracks.
   */
  protected ItemDeviceLordevioListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView itemLordevioAvg, TextView itemLordevioAvgUnit,
      TextView itemLordevioDistance, TextView itemLordevioDistanceUnit,
      TextView itemLordevioElevation, TextView itemLordevioElevationGainUnit,
      LinearLayout llDelete, LinearLayout llRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avg = itemLordevioAvg;
    this.avgUnit = itemLordevioAvgUnit;
    this.distance = itemLordevioDistance;
    this.distanceUnit = itemLordevioDistanceUnit;
    this.elevation = itemLordevioElevation;
    this.elevationGainUnit = itemLordevioElevationGainUnit;
    this.deleteLayout = llDelete;
    this.rootLayout = llRoot;
  }

  /**
   * Abstract so the concrete binding can store the record, mark it dirty and schedule a rebind;
   * null is accepted.
   */
  public abstract void setLordevio(@Nullable LordeVio lordevio);

  @Nullable
  public LordeVio getLordevio() {
    // Returns the field as last set; nothing is read back from the views.
    return lordevio;
  }

  public abstract void setUnitTypeString(@Nullable String unitTypeString);

  @Nullable
  public String getUnitTypeString() {
    return unitTypeString;
  }

  @NonNull
  public static ItemDeviceLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; root supplies layout params and, when attachToRoot is
    // true, also becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeviceLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_device_lordevio_list by resource id and returns the binding
    // created for that root.
    return ViewDataBinding.<ItemDeviceLordevioListBinding>inflateInternal(inflater, R.layout.item_device_lordevio_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceLordevioListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeviceLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDeviceLordevioListBinding>inflateInternal(inflater, R.layout.item_device_lordevio_list, null, false, component);
  }

  public static ItemDeviceLordevioListBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDeviceLordevioListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of item_device_lordevio_list.
    return (ItemDeviceLordevioListBinding)bind(component, view, R.layout.item_device_lordevio_list);
  }
}
