/*
 * Connects the route-book device screen's import button to the action handler and tracks when the
 * views need rebinding. The constructor maps the layout into a six-slot array, hands slots 1 to 5
 * to the parent, creates one click callback and marks everything dirty. setActionHandler stores
 * the handler and sets a dirty bit. executeBindings reads and clears the bits under the lock and
 * attaches the click listener only when the full-refresh bit is set. A click reaches
 * _internalCallbackOnClick, which reads whatever handler is current at that moment.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityFgDeviceLordeVioBindingImpl extends ActivityFgDeviceLordeVioBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array, and these numbers must match the
    // indexes the constructor casts. If one changed without the other, the wrong view would be
    // cast and the constructor would throw.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_import, 1);
    sViewsWithIds.put(R.id.ll_content, 2);
    sViewsWithIds.put(R.id.ll_no_data, 3);
    sViewsWithIds.put(R.id.refresh_layout, 4);
    sViewsWithIds.put(R.id.rv_lordevio_list, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public ActivityFgDeviceLordeVioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has six slots: index 0 holds the root layout and 1 to 5 hold the views listed
    // above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityFgDeviceLordeVioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The 1 passed here matches case 1 in _internalCallbackOnClick.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only the full-refresh bit is set, so the next executeBindings attaches the click listener
      // again.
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
    if (2 == variableId) {
      setActionHandler((im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      // For example, on a fresh binding the flags go from 0x2 to 0x3, and executeBindings then
      // sees 0x2 and sets the listener. Later calls leave only 0x1, which changes nothing on
      // screen, because a click reads mActionHandler when it happens.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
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
      // Reading and clearing the flags in one locked step means a setter that runs meanwhile sets
      // bits for the next pass, and those bits are not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler actionHandler = mActionHandler;
    if ((dirtyFlags & 0x2L) != 0) {
      this.btnImport.setOnClickListener(mCallback1);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    im.xingzhe.device.fgdevice.lordevio.FGDeviceLordevioActionHandler actionHandler = mActionHandler;
    // With no handler set, a click does nothing.
    if (actionHandler == null) {
      return;
    }
    switch(sourceId) {
      case 1:
        actionHandler.importBtnClick();
        break;
    }
  }

  /**
   * The field initializer runs before the constructor body, so invalidateAll replaces this
   * all-ones value with 0x2 at once.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
