package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutLordevioSelectListBindingImpl extends LayoutLordevioSelectListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkbox, 1);
    sViewsWithIds.put(R.id.img_rb, 2);
    sViewsWithIds.put(R.id.img_sport_type, 3);
    sViewsWithIds.put(R.id.img_update, 4);
    sViewsWithIds.put(R.id.ll_root, 5);
    sViewsWithIds.put(R.id.ll_segment, 6);
    sViewsWithIds.put(R.id.ll_sport_type, 7);
    sViewsWithIds.put(R.id.ll_update, 8);
    sViewsWithIds.put(R.id.tv_distance_check_mode, 9);
    sViewsWithIds.put(R.id.tv_server_id, 10);
    sViewsWithIds.put(R.id.txt_avg_grade_check_mode, 11);
    sViewsWithIds.put(R.id.txt_elevation_check_mode, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public LayoutLordevioSelectListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private LayoutLordevioSelectListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (im.xingzhe.util.ui.RadiusImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]);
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
    if (102 == variableId) {
      setIsCheckMode((java.lang.Boolean) variable);
    }
    else if (196 == variableId) {
      setLordevio((im.xingzhe.storage.room.entity.lordevio.LordeVio) variable);
    }
    else if (251 == variableId) {
      setUnitType((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIsCheckMode(boolean isCheckMode) {
    this.mIsCheckMode = isCheckMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(102);
    super.requestRebind();
  }

  public void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio) {
    this.mLordevio = lordevio;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }

  public void setUnitType(@Nullable java.lang.String unitType) {
    this.mUnitType = unitType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(251);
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
      flag 0 (0x1L): isCheckMode
      flag 1 (0x2L): lordevio
      flag 2 (0x4L): unitType
      flag 3 (0x8L): null
  flag mapping end*/
}
