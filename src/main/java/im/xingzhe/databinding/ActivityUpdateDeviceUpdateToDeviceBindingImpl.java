/*
 * Concrete binding for activity_update_device_update_to_device. The constructor finds the root and
 * the thirteen views with ids in one mapBindings pass and hands slots 1 to 13 to the parent. Slot
 * 0 is kept here as the root. With no variables and no observed fields, the rest only tracks one
 * dirty flag: invalidateAll sets 0x1 and calls requestRebind, executeBindings clears it, and
 * hasPendingBindings reads it under the same lock.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityUpdateDeviceUpdateToDeviceBindingImpl extends ActivityUpdateDeviceUpdateToDeviceBinding {

  /**
   * No included layouts, so mapBindings has no include slots to fill.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root, so these run from 1
    // to 13. For example, the view with id tv_upload_title lands in bindings[13] and becomes
    // tvUploadTitle.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.donut_progress, 1);
    sViewsWithIds.put(R.id.img_success, 2);
    sViewsWithIds.put(R.id.ll_connecting, 3);
    sViewsWithIds.put(R.id.ll_progress, 4);
    sViewsWithIds.put(R.id.ll_upload_fail, 5);
    sViewsWithIds.put(R.id.tv_close, 6);
    sViewsWithIds.put(R.id.tv_contact_tips, 7);
    sViewsWithIds.put(R.id.tv_device_info, 8);
    sViewsWithIds.put(R.id.tv_firmware_version, 9);
    sViewsWithIds.put(R.id.tv_operate, 10);
    sViewsWithIds.put(R.id.tv_progress_title, 11);
    sViewsWithIds.put(R.id.tv_upload_tips, 12);
    sViewsWithIds.put(R.id.tv_upload_title, 13);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityUpdateDeviceUpdateToDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the array size: the root plus the thirteen ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ActivityUpdateDeviceUpdateToDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because nothing is observed. Each cast must match the view's type
    // in the layout, or construction fails with a ClassCastException.
    super(bindingComponent, root, 0
        , (com.github.lzyzsd.circleprogress.DonutProgress) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root. setRootTag then records this binding
    // on the root view, so a later bind on that view finds this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so the first rebind pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps this write from racing the clear in executeBindings; requestRebind runs
    // outside it.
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
    // Stores nothing and returns true for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to write to the views, so the pass only clears the flag; after that
    // hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll lowers it to 0x1, the only flag in
   * use. Both values are nonzero, so a pass stays pending until executeBindings runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
