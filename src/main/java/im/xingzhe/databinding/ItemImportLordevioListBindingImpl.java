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
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_import, 1);
    sViewsWithIds.put(R.id.txt_avg, 2);
    sViewsWithIds.put(R.id.txt_avg_unit, 3);
    sViewsWithIds.put(R.id.txt_distance, 4);
    sViewsWithIds.put(R.id.txt_distance_unit, 5);
    sViewsWithIds.put(R.id.txt_elevation, 6);
    sViewsWithIds.put(R.id.txt_elevation_gain_unit, 7);
    sViewsWithIds.put(R.id.ll_root, 8);
    sViewsWithIds.put(R.id.progress_bar, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemImportLordevioListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemImportLordevioListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.ProgressBar) bindings[9]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
      setLordevio((im.xingzhe.model.database.Dorrorix) variable);
    }
    else if (252 == variableId) {
      setUnitTypeString((java.lang.String) variable);
    }
    else if (112 == variableId) {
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
    synchronized(this) {
      mDirtyFlags = 0;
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
