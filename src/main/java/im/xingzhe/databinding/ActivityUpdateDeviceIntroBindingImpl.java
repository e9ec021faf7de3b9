/*
 * Builds the binding for a layout whose root LinearLayout holds eleven id'd views: one
 * FrameLayout, three LinearLayouts and seven TextViews. The public constructor runs mapBindings
 * into a twelve-slot array. The private constructor casts slots 1 to 11 in order into the parent
 * constructor, keeps slot 0, clears its tag, tags the root with this binding, and marks everything
 * dirty. After that, the only state is mDirtyFlags: invalidateAll sets 0x1 and requests a rebind,
 * executeBindings resets it to 0, and hasPendingBindings reports whether it is non-zero.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityUpdateDeviceIntroBindingImpl extends ActivityUpdateDeviceIntroBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the cast order in the private constructor: fl_test_firmware is slot
    // 1, cast to FrameLayout, through txt_beta in slot 11.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fl_test_firmware, 1);
    sViewsWithIds.put(R.id.ll_panel_firmware, 2);
    sViewsWithIds.put(R.id.ll_panel_load_failed, 3);
    sViewsWithIds.put(R.id.ll_panel_no_need_update, 4);
    sViewsWithIds.put(R.id.tv_action, 5);
    sViewsWithIds.put(R.id.tv_action_test, 6);
    sViewsWithIds.put(R.id.tv_device_info, 7);
    sViewsWithIds.put(R.id.tv_firm_ware_desc, 8);
    sViewsWithIds.put(R.id.tv_firm_ware_name, 9);
    sViewsWithIds.put(R.id.tv_tips, 10);
    sViewsWithIds.put(R.id.txt_beta, 11);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityUpdateDeviceIntroBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the root in slot 0 plus the 11 entries of sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ActivityUpdateDeviceIntroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // mapBindings has already run, so clearing the root view's plain tag here does not change
    // which slot it landed in.
    this.mboundView0.setTag(null);
    // Records this binding on the root view, which later lookups of a binding from that view use.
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
    // No variable id is checked and nothing is stored; the result is true for every id.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The parent was given 0 observed fields, so no change callback is handled.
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
      flag 0 (0x1L): null
  flag mapping end*/
}
