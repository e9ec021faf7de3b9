/*
 * Binds a layout of five MaxRecyclerView lists and five title TextViews, found by id and cast in
 * the constructor. The layout has no variables and no observed fields, so the dirty mask has a
 * single bit. invalidateAll sets that bit and executeBindings clears it without touching any view.
 * hasPendingBindings therefore turns false once the first scheduled executeBindings has run.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentDeviceListMineBindingImpl extends FragmentDeviceListMineBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers here are the indices the private constructor reads; slot 0 is the root, so the
    // lists take 1 to 5 and the titles 6 to 10.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_bike, 1);
    sViewsWithIds.put(R.id.rv_selri_rel, 2);
    sViewsWithIds.put(R.id.rv_glass, 3);
    sViewsWithIds.put(R.id.rv_light, 4);
    sViewsWithIds.put(R.id.rv_sensor, 5);
    sViewsWithIds.put(R.id.txt_bike_title, 6);
    sViewsWithIds.put(R.id.txt_computer_title, 7);
    sViewsWithIds.put(R.id.txt_glass_title, 8);
    sViewsWithIds.put(R.id.txt_light_title, 9);
    sViewsWithIds.put(R.id.txt_sensor_title, 10);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentDeviceListMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots are the root plus ten id views. A slot with no view mapped to it would stay null in
    // the array mapBindings returns.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentDeviceListMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the widget the layout declares under that id, or construction throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[1]
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[2]
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[3]
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[4]
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag mapBindings matched on the root, before setRootTag stores this binding there.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only bit, so setting it marks the whole layout pending.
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
    // localFieldCount is 0, so no observable field is registered and there is never a change to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the mask, which is what makes hasPendingBindings return false.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, and invalidateAll then narrows it to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
