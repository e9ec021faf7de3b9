/*
 * Declares the binding for the item_import_lordevio_list layout, with nine view fields, three
 * bindable variables and static factories. inflate creates the view tree and its binding from the
 * layout resource, and bind wraps a view that was already inflated. Both delegate to
 * ViewDataBinding with the same layout id. Data comes in through the abstract setters, and the
 * getters return only the stored field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;

/**
 * Binding for item_import_lordevio_list, bound to a Dorrorix. Distance, elevation gain and average
 * each have a value TextView and a separate unit TextView.
 */
public abstract class ItemImportLordevioListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnImport;

  @NonNull
  public final TextView txtAvg;

  @NonNull
  public final TextView txtAvgUnit;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtDistanceUnit;

  @NonNull
  public final TextView txtElevation;

  @NonNull
  public final TextView txtElevationGainUnit;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The field is protected so an implementing subclass can assign it in setLordevio; getLordevio
   * returns it as is, and it is null until set.
   */
  @Bindable
  protected Dorrorix mLordevio;

  @Bindable
  protected String mUnitTypeString;

  /**
   * The flag stays boxed exactly as passed to setIsLoading, so it may be null.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * The view parameters are stored in the order given, so an implementing constructor must pass
   * them in this order: alphabetical, except that llRoot and progressBar come last.
   */
  protected ItemImportLordevioListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnImport, TextView txtAvg, TextView txtAvgUnit,
      TextView txtDistance, TextView txtDistanceUnit, TextView txtElevation,
      TextView txtElevationGainUnit, LinearLayout llRoot, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnImport = btnImport;
    this.txtAvg = txtAvg;
    this.txtAvgUnit = txtAvgUnit;
    this.txtDistance = txtDistance;
    this.txtDistanceUnit = txtDistanceUnit;
    this.txtElevation = txtElevation;
    this.txtElevationGainUnit = txtElevationGainUnit;
    this.llRoot = llRoot;
    this.progressBar = progressBar;
  }

  /**
   * The variable order here differs from ItemImportNewLordevioListBinding, since the unit string
   * comes before isLoading. Set variables by name.
   */
  public abstract void setLordevio(@Nullable Dorrorix lordevio);

  @Nullable
  public Dorrorix getLordevio() {
    return mLordevio;
  }

  public abstract void setUnitTypeString(@Nullable String unitTypeString);

  @Nullable
  public String getUnitTypeString() {
    return mUnitTypeString;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * root may be null, and the inflated layout is added to root only when attachToRoot is true.
   */
  @NonNull
  public static ItemImportLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemImportLordevioListBinding>inflateInternal(inflater, R.layout.item_import_lordevio_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, the same as the four-argument form called with
   * a null root and false.
   */
  @NonNull
  public static ItemImportLordevioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemImportLordevioListBinding>inflateInternal(inflater, R.layout.item_import_lordevio_list, null, false, component);
  }

  /**
   * Resolves the default component set through DataBindingUtil, if any, and then defers to the
   * two-argument bind.
   */
  public static ItemImportLordevioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportLordevioListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from item_import_lordevio_list.
    return (ItemImportLordevioListBinding)bind(component, view, R.layout.item_import_lordevio_list);
  }
}
