/*
 * Applies the bgColor and tvColor variables to a layout whose root is the snackBar TextView
 * itself. Each setter stores a color, sets its dirty bit and requests a rebind. executeBindings
 * then applies whichever colors are non-null. Because the root and snackBar are the same view, the
 * binding maps a single view slot.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutTopSnackBarBindingImpl extends LayoutTopSnackBarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Empty: no view is looked up by id, and the TextView is the root in slot 0.
    sViewsWithIds = new SparseIntArray();
  }


  public LayoutTopSnackBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot, holding the root TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private LayoutTopSnackBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[0]);
    // Clears the tag the layout used to mark the view for binding. The root is also snackBar, so
    // there is no separate root field.
    this.snackBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets 0x4, the catch-all bit. executeBindings does not test bits, so any pending flag
      // causes both colors to be applied.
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
    // 26 is the id setBgColor notifies with, and 247 is the id setTvColor uses. Unknown ids return
    // false and store nothing.
    if (26 == variableId) {
      setBgColor((java.lang.Integer) variable);
    }
    else if (247 == variableId) {
      setTvColor((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBgColor(@Nullable java.lang.Integer bgColor) {
    this.mBgColor = bgColor;
    synchronized(this) {
      // ORs in 0x1 so a pending tvColor change (0x2) stays pending.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  public void setTvColor(@Nullable java.lang.Integer tvColor) {
    this.mTvColor = tvColor;
    synchronized(this) {
      // Bit 0x2 marks tvColor as changed, although the binding pass applies both colors
      // regardless.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(247);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared without being kept, so every pass applies both colors no matter
      // which one changed.
      mDirtyFlags = 0;
    }
    java.lang.Integer bgColor = mBgColor;
    java.lang.Integer tvColor = mTvColor;
    // A null color is skipped, so setting a color back to null leaves the view's current color in
    // place. Unboxing happens only after this check, which avoids a NullPointerException.
    if (bgColor != null) {
      this.snackBar.setBackgroundColor(bgColor);
    }
    if (tvColor != null) {
      this.snackBar.setTextColor(tvColor);
    }
  }

  /**
   * Starts all-ones; the constructor's invalidateAll then sets it to 0x4.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bgColor
      flag 1 (0x2L): tvColor
      flag 2 (0x4L): null
  flag mapping end*/
}
