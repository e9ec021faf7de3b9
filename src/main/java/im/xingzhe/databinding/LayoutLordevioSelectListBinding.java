/*
 * Declares the views and variables of the layout_lordevio_select_list layout and the static calls
 * that inflate or bind it. Twelve views are kept in final fields set once by the protected
 * constructor. Three variables, a check-mode flag, a LordeVio entry and a unit-type string, live
 * in protected Bindable fields that the abstract setters are for, while the getters here just read
 * them back. Overloads without a component use DataBindingUtil's default one and reach the
 * deprecated ones, which call the library with this layout's id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the layout_lordevio_select_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class LayoutLordevioSelectListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox checkbox;

  @NonNull
  public final im.xingzhe.util.ui.RadiusImageView imgRb;

  @NonNull
  public final android.widget.ImageView imgSportType;

  @NonNull
  public final android.widget.ImageView imgUpdate;

  @NonNull
  public final android.widget.LinearLayout llRoot;

  @NonNull
  public final android.widget.LinearLayout llSegment;

  @NonNull
  public final android.widget.LinearLayout llSportType;

  @NonNull
  public final android.widget.LinearLayout llUpdate;

  @NonNull
  public final android.widget.TextView tvDistanceCheckMode;

  @NonNull
  public final android.widget.TextView tvServerId;

  @NonNull
  public final android.widget.TextView txtAvgGradeCheckMode;

  @NonNull
  public final android.widget.TextView txtElevationCheckMode;

  /**
   * False until setIsCheckMode runs, as a boolean field starts false; Bindable lets the setter
   * announce its change by property id.
   */
  @Bindable
  protected boolean mIsCheckMode;

  /**
   * Null until setLordevio is called, and getLordevio returns it as is, so readers must handle
   * null.
   */
  @Bindable
  protected im.xingzhe.storage.room.entity.lordevio.LordeVio mLordevio;

  /**
   * Also null until set; the row's unit labels are only written while it is non-null.
   */
  @Bindable
  protected java.lang.String mUnitType;

  /**
   * Order matters: most trailing parameters are TextViews or LinearLayouts, so a swapped argument
   * compiles and binds the wrong view.
   */
  protected LayoutLordevioSelectListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox checkbox, im.xingzhe.util.ui.RadiusImageView imgRb, android.widget.ImageView imgSportType, android.widget.ImageView imgUpdate, android.widget.LinearLayout llRoot, android.widget.LinearLayout llSegment, android.widget.LinearLayout llSportType, android.widget.LinearLayout llUpdate, android.widget.TextView tvDistanceCheckMode, android.widget.TextView tvServerId, android.widget.TextView txtAvgGradeCheckMode, android.widget.TextView txtElevationCheckMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.imgRb = imgRb;
    this.imgSportType = imgSportType;
    this.imgUpdate = imgUpdate;
    this.llRoot = llRoot;
    this.llSegment = llSegment;
    this.llSportType = llSportType;
    this.llUpdate = llUpdate;
    this.tvDistanceCheckMode = tvDistanceCheckMode;
    this.tvServerId = tvServerId;
    this.txtAvgGradeCheckMode = txtAvgGradeCheckMode;
    this.txtElevationCheckMode = txtElevationCheckMode;
  }

  /**
   * The implementing binding stores the value, sets a dirty bit and requests a rebind; the getter
   * only reads the field and starts no work.
   */
  public abstract void setIsCheckMode(boolean isCheckMode);

  public boolean getIsCheckMode() {
    return mIsCheckMode;
  }

  public abstract void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio);

  @Nullable
  public im.xingzhe.storage.room.entity.lordevio.LordeVio getLordevio() {
    return mLordevio;
  }

  public abstract void setUnitType(@Nullable java.lang.String unitType);

  @Nullable
  public java.lang.String getUnitType() {
    return mUnitType;
  }

  @NonNull
  public static LayoutLordevioSelectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordevioSelectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioSelectListBinding>inflateInternal(inflater, R.layout.layout_lordevio_select_list, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLordevioSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordevioSelectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated without a parent and detached; the caller must attach the returned root.
    return ViewDataBinding.<LayoutLordevioSelectListBinding>inflateInternal(inflater, R.layout.layout_lordevio_select_list, null, false, component);
  }

  public static LayoutLordevioSelectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioSelectListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must come from this layout, because the library is asked for the binding
    // of this layout id and the result is cast to this type.
    return (LayoutLordevioSelectListBinding)bind(component, view, R.layout.layout_lordevio_select_list);
  }
}
