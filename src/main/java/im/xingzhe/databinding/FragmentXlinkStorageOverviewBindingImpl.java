/*
 * Concrete binding for the storage overview layout that gathers the layout's views once and pushes
 * the device name into a private text view. Setting the name ORs its bit into mDirtyFlags,
 * notifies listeners and requests a rebind. When the rebind runs, executeBindings takes and clears
 * the flags under the object lock and copies mDeviceName into the text view. The constructor's
 * invalidateAll marks the binding dirty, so the first pass writes the text even while the name is
 * still null.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkStorageOverviewBindingImpl extends FragmentXlinkStorageOverviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view with an id that the base class exposes to its slot in the bindings array.
    // Slot 0, the root, and slot 6, the device-name view, have no entry here; mapBindings finds
    // them by their binding tags instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_lorde_vio, 1);
    sViewsWithIds.put(R.id.ll_workout, 2);
    sViewsWithIds.put(R.id.progress_bar, 3);
    sViewsWithIds.put(R.id.storage_summary_view, 4);
    sViewsWithIds.put(R.id.swipeRefresh, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvDeviceName;

  public FragmentXlinkStorageOverviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots cover the root, the five views with ids and the device-name text view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentXlinkStorageOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDeviceName = (android.widget.TextView) bindings[6];
    this.tvDeviceName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    if (63 == variableId) {
      setDeviceName((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDeviceName(@Nullable java.lang.String deviceName) {
    this.mDeviceName = deviceName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(63);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String deviceName = mDeviceName;
    // Runs on every pass, whatever bits were set, so a null name leaves the view empty.
    this.tvDeviceName.setText(deviceName);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): deviceName
      flag 1 (0x2L): null
  flag mapping end*/
}
