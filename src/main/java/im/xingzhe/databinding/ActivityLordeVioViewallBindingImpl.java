/*
 * Concrete binding for the view-all layout, with no variables or observable fields. A static id
 * table tells mapBindings which array slot each named view goes into, and the private constructor
 * passes those slots to the superclass fields. The only runtime state is a dirty flag that is set
 * on construction and cleared by the binding pass.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLordeVioViewallBindingImpl extends ActivityLordeVioViewallBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each id maps to a slot in the array that mapBindings returns; slots 0 and 1 are taken by the
    // root and an inner LinearLayout, which are found without ids.
    sViewsWithIds.put(R.id.ll_no_network, 2);
    sViewsWithIds.put(R.id.refresh_layout, 3);
    sViewsWithIds.put(R.id.recyclerview, 4);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final LinearLayout mboundView1;

  private long mDirtyFlags = -1L;

  public ActivityLordeVioViewallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root, inner layout, then the three id-mapped views; the count must cover the
    // highest slot in the table, 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityLordeVioViewallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. Slot 2 feeds
    // noNetworkLayout, slot 4 feeds recyclerView and slot 3 feeds refreshLayout; for example,
    // R.id.recyclerview was put at 4 above, so it ends up in recyclerView.
    super(bindingComponent, root, 0
      , (android.view.View) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[4]
      , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The inner layout is kept only in this private field and is not reached by the binding pass.
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Resets the flag to a single dirty bit before scheduling the rebind.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            // A nonzero flag, including the initial -1, means a rebind is still owed.
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // There are no variables to store, so every id is accepted and ignored.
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
        // No view is updated; clearing the flag ends the pass.
        mDirtyFlags = 0;
    }
  }
}
