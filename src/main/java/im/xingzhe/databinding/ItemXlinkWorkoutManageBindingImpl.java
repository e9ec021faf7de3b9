/*
 * Locates the workout manage row's views without binding data: the constructor maps the tree into
 * a ten-slot array, hands slots 1 to 9 to the parent in id order and keeps slot 0 as the root
 * layout. The single queued rebind only clears mDirtyFlags, so hasPendingBindings reports false
 * after it until invalidateAll runs again.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemXlinkWorkoutManageBindingImpl extends ItemXlinkWorkoutManageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cb, 1);
    sViewsWithIds.put(R.id.img_state_broken, 2);
    sViewsWithIds.put(R.id.img_state_synced, 3);
    sViewsWithIds.put(R.id.imgStateUnSynced, 4);
    sViewsWithIds.put(R.id.ll_attention, 5);
    sViewsWithIds.put(R.id.progress_syncing, 6);
    sViewsWithIds.put(R.id.tvSize, 7);
    sViewsWithIds.put(R.id.tvSub, 8);
    // Each slot number here must match the bindings index cast for that view in the private
    // constructor.
    sViewsWithIds.put(R.id.tvTitle, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemXlinkWorkoutManageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root at 0 plus the nine id-listed views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemXlinkWorkoutManageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.ProgressBar) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so a later bind on the same view returns it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    // No variables exist; every id is answered true and nothing is stored.
    return variableSet;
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

  /**
   * All bits set until the constructor's invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
