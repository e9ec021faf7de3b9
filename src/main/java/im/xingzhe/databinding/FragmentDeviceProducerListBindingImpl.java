/*
 * Wires eight clickable rows of the producer list to one ActionHandler2. Each row gets its own
 * ViewClickCallback, built with this binding and a source id from 1 to 8. A click comes back into
 * _internalCallbackOnClick, which reads the handler stored at that moment and calls the method for
 * that id. The listeners are attached when executeBindings sees bit 0x2, which invalidateAll sets.
 * setActionHandler sets only 0x1, which executeBindings does not test; no rebind is needed, since
 * the handler is looked up on each click and not held by the listeners. The dirty mask is guarded
 * by synchronizing on the binding.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentDeviceProducerListBindingImpl extends FragmentDeviceProducerListBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Left empty: none of the rows carries an id, so mapBindings finds them through their binding
    // tags and puts them in slots 1 to 8.
    sViewsWithIds = new SparseIntArray();
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * Each row stays private to this class, and callers see it only through the handler method its
   * click calls.
   */
  @NonNull
  private final android.widget.LinearLayout llCycplus;
  @NonNull
  private final android.widget.LinearLayout llCyzoda;
  @NonNull
  private final android.widget.LinearLayout llXds;
  @NonNull
  private final android.widget.LinearLayout llRockBros;
  @NonNull
  private final android.widget.LinearLayout llBatch;
  @NonNull
  private final android.widget.LinearLayout llMagicShine;
  @NonNull
  private final android.widget.LinearLayout llBryton;
  @NonNull
  private final android.widget.LinearLayout llXoss;
  /**
   * Each callback is built once in the constructor and never replaced. Its number is the source id
   * it was given, so mCallback3 reports id 3.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback6;
  @Nullable
  private final android.view.View.OnClickListener mCallback7;
  @Nullable
  private final android.view.View.OnClickListener mCallback8;

  public FragmentDeviceProducerListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots are the root plus the eight tagged rows.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentDeviceProducerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag mapBindings matched; every row below is handled the same way once it is
    // assigned.
    this.mboundView0.setTag(null);
    this.llCycplus = (android.widget.LinearLayout) bindings[1];
    this.llCycplus.setTag(null);
    this.llCyzoda = (android.widget.LinearLayout) bindings[2];
    this.llCyzoda.setTag(null);
    this.llXds = (android.widget.LinearLayout) bindings[3];
    this.llXds.setTag(null);
    this.llRockBros = (android.widget.LinearLayout) bindings[4];
    this.llRockBros.setTag(null);
    this.llBatch = (android.widget.LinearLayout) bindings[5];
    this.llBatch.setTag(null);
    this.llMagicShine = (android.widget.LinearLayout) bindings[6];
    this.llMagicShine.setTag(null);
    this.llBryton = (android.widget.LinearLayout) bindings[7];
    this.llBryton.setTag(null);
    this.llXoss = (android.widget.LinearLayout) bindings[8];
    this.llXoss.setTag(null);
    // Records this binding on the root, so a later bind call on that root finds it.
    setRootTag(root);
    // The callbacks are made after the rows are assigned and before invalidateAll schedules the
    // first pass, so executeBindings always sets non-null listeners.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
    mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
    mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
    mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
    mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
    mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
    mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the bit executeBindings tests to attach the listeners. Replacing the mask drops a
      // pending 0x1, which changes no view.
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
    // 2 is the id for actionHandler, the same id that notifyPropertyChanged sends; any other id
    // returns false.
    if (2 == variableId) {
      setActionHandler((im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      // executeBindings never tests 0x1, so changing the handler reattaches no listener.
      mDirtyFlags |= 0x1L;
    }
    // Listeners on this binding hear of the change before the rebind is scheduled.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldCount is 0, so no observable field can report a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The mask is copied and cleared under the lock, so bits set while the views are updated are
      // kept for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 actionHandler = mActionHandler;
    // Example: after the constructor the mask is 0x2, so the eight listeners are set. A later
    // setActionHandler leaves only 0x1, this test fails, and the listeners already in place stay.
    if ((dirtyFlags & 0x2L) != 0) {
      this.llCycplus.setOnClickListener(mCallback1);
      this.llCyzoda.setOnClickListener(mCallback2);
      this.llXds.setOnClickListener(mCallback3);
      this.llRockBros.setOnClickListener(mCallback4);
      this.llBatch.setOnClickListener(mCallback5);
      this.llMagicShine.setOnClickListener(mCallback6);
      this.llBryton.setOnClickListener(mCallback7);
      this.llXoss.setOnClickListener(mCallback8);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // Reading the field once means the null check and the call use the same handler, even if
    // setActionHandler runs in between.
    im.xingzhe.devicelist.fragment.DeviceProducerListFragment.ActionHandler2 actionHandler = mActionHandler;
    // With no handler set, the click is dropped silently.
    if (actionHandler == null) {
      return;
    }
    // sourceId is the number the row's callback was built with: a click on the row in slot 4 comes
    // from mCallback4 and lands in case 4. An id outside 1 to 8 matches no case and does nothing.
    switch(sourceId) {
      case 1:
        actionHandler.onCycplusClick();
        break;
      case 2:
        actionHandler.onCyzodaClick();
        break;
      case 3:
        actionHandler.onXdsClick();
        break;
      case 4:
        actionHandler.onRockBrosClick();
        break;
      case 5:
        actionHandler.onBatchClick();
        break;
      case 6:
        actionHandler.onMagicShineClick();
        break;
      case 7:
        actionHandler.onBrytonClick();
        break;
      case 8:
        actionHandler.onXossClick();
        break;
    }
  }

  /**
   * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
