/*
 * Finds the root and the seven id-bearing views of the workout-more sheet and passes the seven
 * views to the parent's fields. Pending work is tracked in a two-bit dirty mask: setActionHandler
 * sets 0x1 and invalidateAll sets 0x2. executeBindings only clears the mask, so neither bit
 * changes a view. hasPendingBindings reports whether any bit is still set, and every access to the
 * mask is synchronized on the binding.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentBottomLordevioWorkoutMoreBindingImpl extends FragmentBottomLordevioWorkoutMoreBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
    // slots 1 to 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.delete_item, 1);
    sViewsWithIds.put(R.id.edit_item, 2);
    sViewsWithIds.put(R.id.first_menu_item, 3);
    sViewsWithIds.put(R.id.hide_toggle_icon, 4);
    sViewsWithIds.put(R.id.hide_toggle_text, 5);
    sViewsWithIds.put(R.id.second_menu_item, 6);
    sViewsWithIds.put(R.id.third_menu_item, 7);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentBottomLordevioWorkoutMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots are the root plus the seven id views mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentBottomLordevioWorkoutMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers must agree with sViewsWithIds. For example, slot 2 is edit_item, cast to
    // EditText; reading slot 1, a LinearLayout, there instead would throw ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings matched on the root; setRootTag then records this binding on
    // the root, so a later bind call on it finds the binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the whole layout dirty and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces the mask instead of OR-ing into it, so a pending 0x1 is dropped and only 0x2 is
      // left.
      mDirtyFlags = 0x2L;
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
    // 2 is the id under which actionHandler is known, the same id that notifyPropertyChanged sends
    // below. Any other id returns false, telling the caller the variable was not taken.
    if (2 == variableId) {
      setActionHandler(variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable java.lang.Object actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners on this binding hear of the change before the rebind is scheduled.
    notifyPropertyChanged(2);
    super.requestRebind();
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
   * The initializer runs right after the parent constructor returns. Every bit is set until
   * invalidateAll narrows the mask to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
