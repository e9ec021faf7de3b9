/*
 * Declares the binding for the item_import_new_lordevio_list layout, giving callers typed access
 * to its views and setters for a LordeVio record, a loading flag and a unit type string. inflate
 * builds the view tree from that layout resource, and bind attaches to a tree already built.
 * ItemImportNewLordevioListBindingImpl implements the abstract setters by storing the value and
 * scheduling a rebind. Each getter returns whatever was last stored.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

/**
 * Binding for item_import_new_lordevio_list. It holds nine views and three bound variables:
 * lordevio, isLoading and unitTypeString.
 */
public abstract class ItemImportNewLordevioListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnImport;

  @NonNull
  public final ImageView imgSportType;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSegment;

  @NonNull
  public final LinearLayout llSportType;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtAvgGrade;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtElevation;

  /**
   * Null until setLordevio runs; after that the implementation reads its server id, thumbnail URL
   * and title when it rebinds.
   */
  @Bindable
  protected LordeVio mLordevio;

  /**
   * The flag stays boxed, and the implementation treats null as false when it rebinds.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected String mUnitTypeString;

  /**
   * The implementation passes _localFieldCount as 0, and the view arguments arrive in the order of
   * this parameter list.
   */
  protected ItemImportNewLordevioListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnImport, ImageView imgSportType, LinearLayout llRoot,
      LinearLayout llSegment, LinearLayout llSportType, ProgressBar progressBar,
      TextView txtAvgGrade, TextView txtDistance, TextView txtElevation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnImport = btnImport;
    this.imgSportType = imgSportType;
    this.llRoot = llRoot;
    this.llSegment = llSegment;
    this.llSportType = llSportType;
    this.progressBar = progressBar;
    this.txtAvgGrade = txtAvgGrade;
    this.txtDistance = txtDistance;
    this.txtElevation = txtElevation;
  }

  public abstract void setLordevio(@Nullable LordeVio lordevio);

  @Nullable
  public LordeVio getLordevio() {
    return mLordevio;
  }

  /**
   * In the implementation this flag drives both the import button adapter and the progress bar
   * visibility.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * The implementation passes this string unchanged to the distance and elevation unit adapters.
   */
  public abstract void setUnitTypeString(@Nullable String unitTypeString);

  @Nullable
  public String getUnitTypeString() {
    return mUnitTypeString;
  }

  /**
   * Delegates to the four-argument form with the default component from DataBindingUtil.
   */
  @NonNull
  public static ItemImportNewLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportNewLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemImportNewLordevioListBinding>inflateInternal(inflater, R.layout.item_import_new_lordevio_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportNewLordevioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportNewLordevioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemImportNewLordevioListBinding>inflateInternal(inflater, R.layout.item_import_new_lordevio_list, null, false, component);
  }

  /**
   * Resolves the default component first and then defers to the two-argument bind.
   */
  public static ItemImportNewLordevioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportNewLordevioListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from item_import_new_lordevio_list.
    return (ItemImportNewLordevioListBinding)bind(component, view, R.layout.item_import_new_lordevio_list);
  }
}
