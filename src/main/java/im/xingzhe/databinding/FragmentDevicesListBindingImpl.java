/*
 * Builds the devices-list binding from nineteen view slots. Twelve views found by id go up to the
 * public fields, and six clickable rows found by their tags stay private here. Each row gets a
 * ViewClickCallback with a source id from 1 to 6; a click comes back into
 * _internalCallbackOnClick, which reads the current HomeActionListener and calls the method for
 * that id. executeBindings attaches the six listeners only when bit 0x2 is set, which
 * invalidateAll does. setActionHandler sets bit 0x1, which needs no view change, since the handler
 * is read on each click. The dirty mask is read and written under the binding's lock.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentDevicesListBindingImpl extends FragmentDevicesListBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids take slots 1 to 12 in the order listed; the six rows have no id here and are placed by
    // their tags in slots 13 to 18.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.img_back, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.recycler_view_bike, 3);
    sViewsWithIds.put(R.id.recycler_view_glass, 4);
    sViewsWithIds.put(R.id.recycler_view_light, 5);
    sViewsWithIds.put(R.id.rv_selri_rel, 6);
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.txt_computer_title, 8);
    sViewsWithIds.put(R.id.txt_sensor_title, 9);
    sViewsWithIds.put(R.id.txt_sensor_title_bike, 10);
    sViewsWithIds.put(R.id.txt_sensor_title_glass, 11);
    sViewsWithIds.put(R.id.txt_sensor_title_light, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout llGoLights;
  @NonNull
  private final android.widget.LinearLayout llGoBike;
  @NonNull
  private final android.widget.LinearLayout llGoGlass;
  @NonNull
  private final android.widget.LinearLayout llGoNewSensor;
  @NonNull
  private final android.widget.LinearLayout llGoNewSelriRel;
  @NonNull
  private final android.widget.LinearLayout llGoOtherDevice;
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

  public FragmentDevicesListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 slots: the root in slot 0, the twelve id views in 1 to 12, and the six rows in 13 to 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private FragmentDevicesListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot must match both the parent's parameter order and the widget type. For example,
    // slot 6 (rv_selri_rel) is cast to MaxRecyclerView and slot 7 (toolbar) to Toolbar; a mismatch
    // throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (im.xingzhe.util.ui.MaxRecyclerView) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Rows start at slot 13 because the id views fill 1 to 12. Each row's tag is cleared once
    // mapBindings has matched it.
    this.llGoLights = (android.widget.LinearLayout) bindings[13];
    this.llGoLights.setTag(null);
    this.llGoBike = (android.widget.LinearLayout) bindings[14];
    this.llGoBike.setTag(null);
    this.llGoGlass = (android.widget.LinearLayout) bindings[15];
    this.llGoGlass.setTag(null);
    this.llGoNewSensor = (android.widget.LinearLayout) bindings[16];
    this.llGoNewSensor.setTag(null);
    this.llGoNewSelriRel = (android.widget.LinearLayout) bindings[17];
    this.llGoNewSelriRel.setTag(null);
    this.llGoOtherDevice = (android.widget.LinearLayout) bindings[18];
    this.llGoOtherDevice.setTag(null);
    // Records this binding on the root, so a later bind call on that root finds it.
    setRootTag(root);
    // These source ids must match the case labels in _internalCallbackOnClick: mCallback5 carries
    // 5, and case 5 calls onGoNewSelriRelConnect.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
    mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
    mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
    mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
    mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the bit that drives listener setup. Replacing the mask drops a pending 0x1, which
      // changes no view.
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
      setActionHandler((im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      // executeBindings never tests 0x1, so a new handler reattaches no listener.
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
      // The mask is copied and cleared under the lock, so bits set during this pass are kept for
      // the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener actionHandler = mActionHandler;
    // Example: after the constructor the mask is 0x2, so the six listeners are set. A later
    // setActionHandler leaves only 0x1, the test fails, and the existing listeners stay.
    if ((dirtyFlags & 0x2L) != 0) {
      this.llGoLights.setOnClickListener(mCallback1);
      this.llGoBike.setOnClickListener(mCallback2);
      this.llGoGlass.setOnClickListener(mCallback3);
      this.llGoNewSensor.setOnClickListener(mCallback4);
      this.llGoNewSelriRel.setOnClickListener(mCallback5);
      this.llGoOtherDevice.setOnClickListener(mCallback6);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // Reading the field once means the null check and the call use the same handler, even if
    // setActionHandler runs in between; when it is null, the click is dropped.
    im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener actionHandler = mActionHandler;
    if (actionHandler == null) {
      return;
    }
    // Example: a click on the row in slot 17 comes from mCallback5, so sourceId is 5 and case 5
    // runs. An id outside 1 to 6 matches no case and does nothing.
    switch(sourceId) {
      case 1:
        actionHandler.onGoLightsConnect();
        break;
      case 2:
        actionHandler.onGoBikeConnect();
        break;
      case 3:
        actionHandler.onGoGlassConnect();
        break;
      case 4:
        actionHandler.onGoNewSensorConnect();
        break;
      case 5:
        actionHandler.onGoNewSelriRelConnect();
        break;
      case 6:
        actionHandler.onGoOtherDevice();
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
