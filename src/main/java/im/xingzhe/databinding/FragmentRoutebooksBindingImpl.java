/*
 * Binds a layout with three RecyclerView lists, a no-network view, a SwipeRefreshLayout and three
 * "view all" TextViews, and sends taps on those TextViews to a LordeVioViewAllListener. The
 * constructor maps the inflated views into a slot array, creates one ViewClickCallback per
 * TextView and calls invalidateAll, so the first executeBindings pass attaches the listeners. The
 * handler is read when a tap happens, not when binding runs, so it can be set or replaced later
 * without attaching anything again. Dirty flags are read and written only under the instance lock.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentRoutebooksBindingImpl extends FragmentRoutebooksBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view with an id to its slot in the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.feed_type_list, 1);
    sViewsWithIds.put(R.id.ll_no_network, 2);
    sViewsWithIds.put(R.id.nearby_lorde_vio_list, 3);
    sViewsWithIds.put(R.id.nearby_segment_list, 4);
    sViewsWithIds.put(R.id.refresh_layout, 5);
    sViewsWithIds.put(R.id.root_layout, 6);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvFeedViewAll;
  @NonNull
  private final android.widget.TextView tvNearbyLordeVioViewAll;
  @NonNull
  private final android.widget.TextView tvNearbySegmentViewAll;
  /**
   * Each callback forwards to _internalCallbackOnClick with its own source id (1, 2 or 3), and
   * that id picks the handler method.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public FragmentRoutebooksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 10-slot array: slot 0 is the root, slots 1 to 6 come from sViewsWithIds,
    // and slots 7 to 9 hold the three view-all texts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentRoutebooksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.view.View) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find this view, now that a field holds it.
    this.mboundView0.setTag(null);
    this.tvFeedViewAll = (android.widget.TextView) bindings[7];
    this.tvFeedViewAll.setTag(null);
    this.tvNearbyLordeVioViewAll = (android.widget.TextView) bindings[8];
    this.tvNearbyLordeVioViewAll.setTag(null);
    this.tvNearbySegmentViewAll = (android.widget.TextView) bindings[9];
    this.tvNearbySegmentViewAll.setTag(null);
    setRootTag(root);
    // The callbacks are created before invalidateAll, so the first pass has non-null listeners to
    // attach.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
    mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only bit 0x2, the whole-layout flag, in place of the all-ones start value;
      // executeBindings attaches the listeners only when this bit is set.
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
    // Id 2 is the actionHandler variable; any other id returns false, so the caller knows this
    // layout does not declare it.
    if (2 == variableId) {
      setActionHandler((im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      // Bit 0x1 marks the handler as changed, but executeBindings does not test it, because clicks
      // read mActionHandler directly.
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of bindable id 2, the same id that setVariable accepts.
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
      // The flags are copied and cleared under the lock, so a setter that runs on another thread
      // during the pass sets bits for the next pass instead of losing them.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener actionHandler = mActionHandler;
    // Listeners are attached only after a full invalidation; a handler change alone (0x1) leaves
    // them as they are.
    if ((dirtyFlags & 0x2L) != 0) {
      this.tvFeedViewAll.setOnClickListener(mCallback1);
      this.tvNearbyLordeVioViewAll.setOnClickListener(mCallback2);
      this.tvNearbySegmentViewAll.setOnClickListener(mCallback3);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener actionHandler = mActionHandler;
    // A tap before any handler is set, or after it is set to null, does nothing.
    if (actionHandler == null) {
      return;
    }
    // Example: a tap on the second view-all text arrives with sourceId 2 and calls
    // nearByRouteBooksViewAll.
    switch(sourceId) {
      case 1:
        actionHandler.feedRouteBooksViewAll();
        break;
      case 2:
        actionHandler.nearByRouteBooksViewAll();
        break;
      case 3:
        actionHandler.nearbyHotSegmentsViewAll();
        break;
    }
  }

  /**
   * Starts as all ones, and the constructor's invalidateAll narrows it to 0x2 before any pass
   * runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
