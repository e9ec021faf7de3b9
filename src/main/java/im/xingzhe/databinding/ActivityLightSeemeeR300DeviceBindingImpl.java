/*
 * Keeps the light device screen's state text in step with a LightDeviceState. setDeviceState
 * stores the state, sets dirty bit 0x1 and asks for a rebind, while invalidateAll sets bit 0x2.
 * executeBindings takes and clears the bits under the lock. When either bit is set, it passes the
 * current state to BindingAdapters.setLightStateText for the third text view, which has no id and
 * so no public field.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLightSeemeeR300DeviceBindingImpl extends ActivityLightSeemeeR300DeviceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Only the two views with an id are listed here; slot 3 has no id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_log, 1);
    sViewsWithIds.put(R.id.unbindBtn, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView3;

  public ActivityLightSeemeeR300DeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has four slots: 0 for the root, 1 and 2 for the views with an id, and 3 for the
    // bound state text view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityLightSeemeeR300DeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // This field is private because the view has no id, so only this binding updates it.
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 alone is enough to refresh the text, because executeBindings tests the 0x3 mask.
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
    // Only id 64 is handled, which is the same id setDeviceState notifies; any other id makes the
    // method return false.
    if (64 == variableId) {
      setDeviceState((im.xingzhe.activity.bluetooth.light.LightDeviceState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDeviceState(@Nullable im.xingzhe.activity.bluetooth.light.LightDeviceState DeviceState) {
    this.mDeviceState = DeviceState;
    synchronized(this) {
      // OR-ing in the bit keeps a pending full refresh (0x2) from being lost.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(64);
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
    im.xingzhe.activity.bluetooth.light.LightDeviceState deviceState = mDeviceState;
    // The 0x3 mask covers both bits. For example, invalidateAll leaves 0x2 and setDeviceState adds
    // 0x1, and either way the adapter runs, even when deviceState is null.
    if ((dirtyFlags & 0x3L) != 0) {
      // the light's state word (connected or not) under the title
      BindingAdapters.setLightStateText(this.mboundView3, deviceState);
    }
  }

  /**
   * The initializer runs before the constructor body, so the constructor's invalidateAll call
   * resets this to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): deviceState
      flag 1 (0x2L): null
  flag mapping end*/
}
