/*
 * Connects the inflated logout-identify layout to its binding object. The public constructor walks
 * the view tree once into a five-slot array, passes slots 1 to 4 to the parent as the confirm
 * button, PIN entry and two text views, and keeps slot 0 as the root LinearLayout. No variables
 * exist, so the only state is mDirtyFlags: invalidateAll raises it and executeBindings clears it
 * without writing to any view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLogoutIdentifyBindingImpl extends ActivityLogoutIdentifyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each id's value is its slot in the mapped array, and the private constructor casts those
    // same slots, so both lists must change together.
    sViewsWithIds.put(R.id.confirm_button_logout, 1);
    sViewsWithIds.put(R.id.pin_entry, 2);
    sViewsWithIds.put(R.id.txt_phone_num_logout, 3);
    sViewsWithIds.put(R.id.txt_send_logout, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityLogoutIdentifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root at 0 plus the four ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityLogoutIdentifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (com.alimuzaffar.lib.pin.PinEntryEditText) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after every view field is set, so the first binding pass is scheduled only once the
    // object is complete.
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
      // Pending while any bit is set; the lock makes the read see the latest value written by
      // invalidateAll or executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Reports every id as set, although nothing is stored.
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

  /**
   * All bits start set, so the binding reads as pending until the constructor's invalidateAll
   * narrows them to the single 0x1 flag.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
