/*
 * Concrete binding for the tips item layout. It locates the root LinearLayout and the two
 * TextViews, passes the text views to the base class, and keeps a single dirty bit. With no
 * variables, a binding pass has nothing to write and only clears that bit.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutChooseDialogTipsItemBindingImpl extends LayoutChooseDialogTipsItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // tv_index and tv_content take slots 1 and 2, after the root in slot 0. That is why three
    // slots are requested below.
    sViewsWithIds.put(R.id.tv_index, 1);
    sViewsWithIds.put(R.id.tv_content, 2);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public LayoutChooseDialogTipsItemBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutChooseDialogTipsItemBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 (tv_content) becomes contentText and slot 1 (tv_index) becomes indexText, matching
    // the order of the base constructor's parameters.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root was found by its binding tag. The tag is cleared here, and setRootTag then links
    // the root to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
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
    // This uses the same lock as invalidateAll and hasPendingBindings. The 64-bit flag is
    // therefore seen either set or cleared, never half-written.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
