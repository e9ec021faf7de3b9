/*
 * Concrete binding for the search layout, which has no variables and no observable fields. Its
 * only state is a dirty flag that records whether a binding pass is still owed: the constructor
 * sets it and asks for a rebind, and executeBindings clears it.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityLordeVioSearchBindingImpl extends ActivityLordeVioSearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set, so the binding reads as pending even before the constructor's
   * invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public ActivityLordeVioSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // With a slot count of 1 and no id table, mapBindings fills only index 0, the root
    // LinearLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ActivityLordeVioSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that was on the root view once it has been resolved into slot 0.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first executeBindings pass through requestRebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value, including the starting -1, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // The layout declares no variables, so any id and value are ignored and true is still
      // returned.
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
        // Nothing is written to views; clearing the flag is the whole pass, and hasPendingBindings
        // stays false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
}
