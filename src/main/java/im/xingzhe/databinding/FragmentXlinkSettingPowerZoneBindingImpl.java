/*
 * Concrete binding whose mapBindings call fills a 25-slot array. Slot 0 is the root LinearLayout
 * and slots 1 to 24 are the views listed in sViewsWithIds, which the private constructor casts and
 * hands to the base class in slot order. The constructor then clears the root's tag, stores this
 * binding on the root and calls invalidateAll. With no variables or observed fields, the cycle of
 * invalidateAll, requestRebind and executeBindings sets and clears one bit and writes nothing to
 * the views.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkSettingPowerZoneBindingImpl extends FragmentXlinkSettingPowerZoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot values run from 1 to 24 with no gaps, and the constructor reads exactly these slots. A
    // gap would leave a null entry that is cast and passed on as a field.
    sViewsWithIds.put(R.id.training_power_about, 1);
    sViewsWithIds.put(R.id.training_power_ftp, 2);
    sViewsWithIds.put(R.id.training_power_p1, 3);
    sViewsWithIds.put(R.id.training_power_p2, 4);
    sViewsWithIds.put(R.id.training_power_p3, 5);
    sViewsWithIds.put(R.id.training_power_p4, 6);
    sViewsWithIds.put(R.id.training_power_p5, 7);
    sViewsWithIds.put(R.id.training_power_p6, 8);
    sViewsWithIds.put(R.id.training_power_z1_desc, 9);
    sViewsWithIds.put(R.id.training_power_zone_layout, 10);
    // From here the fourteen zone TextViews take slots 11 to 24, High before Low for each zone.
    // For example, R.id.tvZ7Low maps to 24, so bindings[24] becomes tvZ7Low.
    sViewsWithIds.put(R.id.tvZ1High, 11);
    sViewsWithIds.put(R.id.tvZ1Low, 12);
    sViewsWithIds.put(R.id.tvZ2High, 13);
    sViewsWithIds.put(R.id.tvZ2Low, 14);
    sViewsWithIds.put(R.id.tvZ3High, 15);
    sViewsWithIds.put(R.id.tvZ3Low, 16);
    sViewsWithIds.put(R.id.tvZ4High, 17);
    sViewsWithIds.put(R.id.tvZ4Low, 18);
    sViewsWithIds.put(R.id.tvZ5High, 19);
    sViewsWithIds.put(R.id.tvZ5Low, 20);
    sViewsWithIds.put(R.id.tvZ6High, 21);
    sViewsWithIds.put(R.id.tvZ6Low, 22);
    sViewsWithIds.put(R.id.tvZ7High, 23);
    sViewsWithIds.put(R.id.tvZ7Low, 24);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentXlinkSettingPowerZoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 25 is the array length: the root in slot 0 plus 24 id views. It must exceed the highest slot
    // in sViewsWithIds, or mapBindings would index past the end.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private FragmentXlinkSettingPowerZoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1 and 3 to 8 are cast only to View, matching the base fields, so those casts cannot
    // fail. The TextView and LinearLayout casts throw ClassCastException if the layout gives those
    // ids another widget.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[24]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the marker tag on the root so the view's ordinary tag is free. setRootTag then stores
    // this binding on the root for later lookups on that view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only flag 0, the single bit in the flag mapping below. This replaces the all-ones
      // value the field initializer left after super() returned.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, which includes the all-ones starting value and the
      // flag 0 set by invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Reports any variable id as handled without storing the value, because this binding has no
    // variables.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false: with zero observed fields, no change can require a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole rebind, since no view properties depend on bound values.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
