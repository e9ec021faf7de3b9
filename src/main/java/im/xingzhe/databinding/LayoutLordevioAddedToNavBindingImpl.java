/*
 * Finds the eighteen id-bearing views of the layout and the root linear layout in one mapBindings
 * pass, casts each to its declared type and hands them to the parent constructor. The layout binds
 * no expressions, so construction marks a full rebind and executeBindings then only clears that
 * flag; setVariable and onFieldChange have nothing to act on.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutLordevioAddedToNavBindingImpl extends LayoutLordevioAddedToNavBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 18 follow the parameter order of the parent constructor; slot 0 is the root,
    // hence the count of 19 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_go, 1);
    sViewsWithIds.put(R.id.estimate_loading, 2);
    sViewsWithIds.put(R.id.img_like, 3);
    sViewsWithIds.put(R.id.img_map, 4);
    sViewsWithIds.put(R.id.ll_download_action, 5);
    sViewsWithIds.put(R.id.ll_forcast_error, 6);
    sViewsWithIds.put(R.id.ll_forcast_speed, 7);
    sViewsWithIds.put(R.id.ll_forcast_time, 8);
    sViewsWithIds.put(R.id.refresh_layout, 9);
    sViewsWithIds.put(R.id.route_map_container, 10);
    sViewsWithIds.put(R.id.txt_distance_too_long, 11);
    sViewsWithIds.put(R.id.txt_download_action, 12);
    sViewsWithIds.put(R.id.txt_forcast_easy_time, 13);
    sViewsWithIds.put(R.id.txt_forcast_fast_time, 14);
    sViewsWithIds.put(R.id.txt_like_count, 15);
    sViewsWithIds.put(R.id.txt_max_speed, 16);
    sViewsWithIds.put(R.id.txt_min_speed, 17);
    sViewsWithIds.put(R.id.txt_time_need_login, 18);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public LayoutLordevioAddedToNavBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private LayoutLordevioAddedToNavBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.ProgressBar) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[9]
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (im.xingzhe.view.AlwaysMarqueeTextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
        , (android.widget.TextView) bindings[18]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root is found by slot, not id; clearing its tag before setRootTag replaces the lookup
    // marker with this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called last, so any rebind it starts sees every field already set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Flag 0 means everything needs redrawing; hasPendingBindings stays true until
      // executeBindings zeroes it.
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
    // Returns true for any id though nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields were registered, so no change can ever be reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The whole rebind: with no expressions bound, clearing the flag under the same lock as
      // invalidateAll is all that is left.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
