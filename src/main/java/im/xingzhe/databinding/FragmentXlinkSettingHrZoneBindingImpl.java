/*
 * Concrete binding for a settings layout with six row LinearLayouts and twelve TextViews.
 * mapBindings fills a 19-slot array: slot 0 is the root LinearLayout and slots 1 to 18 are the
 * views found by the ids in sViewsWithIds. The private constructor casts those slots, in slot
 * order, into the base class constructor. It then clears the root's tag, stores this binding on
 * the root and calls invalidateAll. Without variables or observed fields, executeBindings only
 * resets mDirtyFlags.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkSettingHrZoneBindingImpl extends FragmentXlinkSettingHrZoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots follow the alphabetical order of the id names. Adding an id needs three changes
    // together: a new slot here, a matching cast in the private constructor, and a higher count
    // passed to mapBindings. For example, 18 ids plus the root give 19.
    sViewsWithIds.put(R.id.row_max_hr, 1);
    sViewsWithIds.put(R.id.row_z1, 2);
    sViewsWithIds.put(R.id.row_z2, 3);
    sViewsWithIds.put(R.id.row_z3, 4);
    sViewsWithIds.put(R.id.row_z4, 5);
    sViewsWithIds.put(R.id.row_z5, 6);
    sViewsWithIds.put(R.id.tvAboutHrZone, 7);
    sViewsWithIds.put(R.id.tvMaxHrValue, 8);
    sViewsWithIds.put(R.id.tvZ1High, 9);
    sViewsWithIds.put(R.id.tvZ1Low, 10);
    sViewsWithIds.put(R.id.tvZ2High, 11);
    sViewsWithIds.put(R.id.tvZ2Low, 12);
    sViewsWithIds.put(R.id.tvZ3High, 13);
    sViewsWithIds.put(R.id.tvZ3Low, 14);
    sViewsWithIds.put(R.id.tvZ4High, 15);
    sViewsWithIds.put(R.id.tvZ4Low, 16);
    sViewsWithIds.put(R.id.tvZ5High, 17);
    sViewsWithIds.put(R.id.tvZ5Low, 18);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentXlinkSettingHrZoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 is the array length, one more than the highest slot number, 18, because slot 0 holds the
    // root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private FragmentXlinkSettingHrZoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1 to 6 are the row LinearLayouts and 7 to 18 the TextViews. If the layout gives any of
    // these ids a different widget type, its cast throws ClassCastException while the binding is
    // being built.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the marker tag from the root so the view's own tag is free. setRootTag then records
    // this binding on the root, where later bind calls on that view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last, after every field is assigned, so the rebind it schedules sees a fully built
    // binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only flag 0, the single bit in the flag mapping below, and then schedules
      // executeBindings through requestRebind.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings, because invalidateAll leaves flag
      // 0 set.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is reported as set and the value is ignored, since this binding has no
    // variables to hold it.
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
      // Only the flags are reset. There are no binding expressions, so nothing is written to any
      // view.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
