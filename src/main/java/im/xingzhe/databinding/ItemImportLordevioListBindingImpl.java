/*
 * Binds one list row. A Dorrorix value supplies the title and the distance, elevation gain and
 * average grade figures, a unit string selects how distance and elevation are formatted, and a
 * loading flag swaps the import button for a progress bar. Each setter stores its value, ORs a
 * distinct bit into mDirtyFlags, notifies listeners with the value's id and requests a rebind;
 * setVariable routes the same ids to these setters. executeBindings takes and clears the flags
 * under the lock and runs only the view groups whose mask intersects them, and the 0x8 bit from
 * invalidateAll matches every group.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemImportLordevioListBindingImpl extends ItemImportLordevioListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids start at slot 2 because slot 0 is the row's root and slot 1 the title text view, which
    // mapBindings finds by binding tags rather than by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_import, 2);
    sViewsWithIds.put(R.id.txt_avg, 3);
    sViewsWithIds.put(R.id.txt_avg_unit, 4);
    sViewsWithIds.put(R.id.txt_distance, 5);
    sViewsWithIds.put(R.id.txt_distance_unit, 6);
    sViewsWithIds.put(R.id.txt_elevation, 7);
    sViewsWithIds.put(R.id.txt_elevation_gain_unit, 8);
    sViewsWithIds.put(R.id.ll_root, 9);
    sViewsWithIds.put(R.id.progress_bar, 10);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;

  public ItemImportLordevioListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots: the root, the title and the nine views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ItemImportLordevioListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.ProgressBar) bindings[10]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (196 == variableId) {
      // A value of another type throws ClassCastException. Null is allowed and then leaves the
      // route views unchanged on the next pass.
      setLordevio((im.xingzhe.model.database.Dorrorix) variable);
    }
    else if (252 == variableId) {
      setUnitTypeString((java.lang.String) variable);
    }
    else if (112 == variableId) {
      // Kept boxed so that null is allowed; executeBindings treats null as false.
      setIsLoading((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLordevio(@Nullable im.xingzhe.model.database.Dorrorix lordevio) {
    this.mLordevio = lordevio;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }

  @Override
  public void setUnitTypeString(@Nullable java.lang.String unitTypeString) {
    this.mUnitTypeString = unitTypeString;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(252);
    super.requestRebind();
  }

  @Override
  public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
    this.mIsLoading = isLoading;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(112);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.model.database.Dorrorix lordevio = this.mLordevio;
    java.lang.String unitTypeString = this.mUnitTypeString;
    // safeUnbox turns a null Boolean into false, so an unset flag keeps the progress bar hidden.
    boolean isLoading = androidx.databinding.ViewDataBinding.safeUnbox(this.mIsLoading);
    // The route's title, and its distance, climb and average grade in the unit the adapter gives.
    if ((dirtyFlags & 0xbL) != 0 && lordevio != null && unitTypeString != null) {
      // Mask 0xb covers lordevio (0x1), the unit string (0x2) and a full refresh (0x8). Both
      // values must be non-null, so a row with no unit string yet keeps its old figures.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, lordevio.getTitle());
      im.xingzhe.databinding.BindingAdapters.setDistanceContentText(this.txtDistance, lordevio.getDistance(), unitTypeString);
      im.xingzhe.databinding.BindingAdapters.setElevationText(this.txtElevation, lordevio.getElevationGain(), unitTypeString);
      im.xingzhe.databinding.BindingAdapters.setAvgGrade(this.txtAvg, lordevio.getAvgGrade());
    }
    // Mask 0xa reacts only to the unit string or a full refresh, so setting a new lordevio alone
    // does not rewrite the unit labels.
    if ((dirtyFlags & 0xaL) != 0 && unitTypeString != null) {
      im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.txtDistanceUnit, unitTypeString);
      im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.txtElevationGainUnit, unitTypeString);
    }
    // While loading the progress shows in place of the import button.
    if ((dirtyFlags & 0xcL) != 0) {
      // Mask 0xc: after setIsLoading(true) only bit 0x4 is set, so just this block runs and the
      // progress bar becomes visible.
      im.xingzhe.databinding.BindingAdapters.setBtnVisibleDelay(this.btnImport, isLoading);
      this.progressBar.setVisibility(isLoading ? android.view.View.VISIBLE : android.view.View.GONE);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): lordevio
      flag 1 (0x2L): unitTypeString
      flag 2 (0x4L): isLoading
      flag 3 (0x8L): null
  flag mapping end*/
}
