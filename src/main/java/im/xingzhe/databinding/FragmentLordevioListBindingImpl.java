/*
 * Concrete binding for the lordevio list layout. The constructor finds the seven id'd views and
 * the root in one tree walk and hands them to the parent. It then tags the root with this binding
 * and schedules a first rebind. Rebinds carry no expressions, so executeBindings only clears the
 * one dirty bit that invalidateAll sets.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentLordevioListBindingImpl extends FragmentLordevioListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // These slot numbers must match the indices cast in the private constructor. A mismatch throws
    // ClassCastException or wires the wrong view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.discover_frame, 1);
    sViewsWithIds.put(R.id.dorrorix_container, 2);
    sViewsWithIds.put(R.id.dorrorix_title_tabs, 3);
    sViewsWithIds.put(R.id.fab_menu, 4);
    sViewsWithIds.put(R.id.img_dynamic_lorde_vio_top_banner, 5);
    sViewsWithIds.put(R.id.my_routebooks_text, 6);
    sViewsWithIds.put(R.id.search_lorde_vio_layout, 7);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentLordevioListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Public entry point for a freshly inflated root; the private constructor receives the filled
    // array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentLordevioListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (androidx.viewpager.widget.ViewPager) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (im.xingzhe.mvp.view.widget.ExpressiveFabMenuView) bindings[4]
        , (im.xingzhe.dynamicad.DynamicAdvertisementBannerView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.LinearLayout) bindings[7]);
    // Slot 0 holds the root, cast to LinearLayout.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns 0x1 outright; bit 0 is the only flag this class defines.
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
