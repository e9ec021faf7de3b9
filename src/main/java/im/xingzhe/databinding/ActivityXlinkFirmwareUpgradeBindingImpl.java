/*
 * Concrete binding for activity_xlink_firmware_upgrade. The constructor maps the root and eight
 * views with ids into a nine-slot array in one pass, passes slots 1 to 8 to the parent and keeps
 * slot 0 as the root. No variables or fields are observed, so binding comes down to one dirty
 * flag: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityXlinkFirmwareUpgradeBindingImpl extends ActivityXlinkFirmwareUpgradeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers follow the parent's parameter order; for example, progress_loading goes to slot
    // 3 and is cast to ProgressBar.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_upgrade, 1);
    sViewsWithIds.put(R.id.panel_change_log, 2);
    sViewsWithIds.put(R.id.progress_loading, 3);
    sViewsWithIds.put(R.id.tv_change_log, 4);
    // This id is written in camel case, unlike the others, and maps to slot 5 and the field
    // tvDeviceName.
    sViewsWithIds.put(R.id.tvDeviceName, 5);
    sViewsWithIds.put(R.id.tv_firmware_version, 6);
    sViewsWithIds.put(R.id.tv_hardware_firmware, 7);
    sViewsWithIds.put(R.id.tv_model_serial, 8);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityXlinkFirmwareUpgradeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the array size: the root plus eight ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ActivityXlinkFirmwareUpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0. A cast that does not match the layout's view type throws a
    // ClassCastException here.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the lookup tag, then setRootTag records this binding on the root so a later bind
    // finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock guards the flag against the clear in executeBindings.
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
    // Stores nothing and returns true for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The pass has nothing to write, so it only resets the flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * All bits are set at first, and the constructor then sets the flag to 0x1; both count as
   * pending.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
