package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutSgWorkoutManagerItemBindingImpl extends LayoutSgWorkoutManagerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkbox, 1);
    sViewsWithIds.put(R.id.ll_attention, 2);
    sViewsWithIds.put(R.id.ll_root, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @Nullable
  private java.lang.Boolean mIsEditMode;
  @Nullable
  private im.xingzhe.lib.devices.sgsettingentity.workout.Workout mWorkout;

  public LayoutSgWorkoutManagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LayoutSgWorkoutManagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[3]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
    if (110 == variableId) {
      setIsEditMode((java.lang.Boolean) variable);
    }
    else if (275 == variableId) {
      setWorkout((im.xingzhe.lib.devices.sgsettingentity.workout.Workout) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsEditMode(@Nullable java.lang.Boolean isEditMode) {
    this.mIsEditMode = isEditMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(110);
    super.requestRebind();
  }

  @Override
  public void setWorkout(@Nullable im.xingzhe.lib.devices.sgsettingentity.workout.Workout workout) {
    this.mWorkout = workout;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(275);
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
      flag 0 (0x1L): isEditMode
      flag 1 (0x2L): workout
      flag 2 (0x4L): null
  flag mapping end*/
}
