/*
 * Maps the twelve id'd views of a scan-login confirmation screen into slots of one array and hands
 * them, cast to their widget types, to the parent binding's fields. The public constructor runs
 * mapBindings with the id-to-slot table, then the private one casts each slot, keeps the root, and
 * calls invalidateAll. invalidateAll sets one dirty bit and requests a binding pass.
 * executeBindings clears that bit, and hasPendingBindings reports whether the pass has happened
 * yet. setVariable stores nothing, so a pass writes nothing to the views.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityScanLoginConfirmBindingImpl extends ActivityScanLoginConfirmBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each key is a view id from R and each value is that view's slot in the bindings array. Slot
    // 0 is taken by the root, so these run 1 to 12 and must match the cast order in the private
    // constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_cancel, 1);
    sViewsWithIds.put(R.id.btn_confirm, 2);
    sViewsWithIds.put(R.id.btn_known, 3);
    sViewsWithIds.put(R.id.btn_rescan, 4);
    sViewsWithIds.put(R.id.layout_confirm, 5);
    sViewsWithIds.put(R.id.layout_error, 6);
    sViewsWithIds.put(R.id.progress, 7);
    sViewsWithIds.put(R.id.tv_error_content, 8);
    sViewsWithIds.put(R.id.tv_error_title, 9);
    sViewsWithIds.put(R.id.txt_agreement, 10);
    sViewsWithIds.put(R.id.txt_login_title, 11);
    sViewsWithIds.put(R.id.txt_user_name, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityScanLoginConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the array size: slot 0 for the root plus the twelve slots listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ActivityScanLoginConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 tells the parent no observed local fields exist, which matches onFieldChange returning
    // false for every call.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ProgressBar) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones start value of mDirtyFlags with 0x1 and asks for the first binding
    // pass.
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

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
