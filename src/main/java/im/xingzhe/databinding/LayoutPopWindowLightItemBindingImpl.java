/*
 * Draws one light's row from a single LightDeviceState. The constructor maps six views by id plus
 * the root and an id-less text view in slot 7. setDeviceState, directly or through setVariable,
 * stores the state, sets bit 0 and requests a rebind; executeBindings then sets the switch icon,
 * gives the slot-7 text the switch's visibility, shows the battery views only when connected and
 * enables the intensity seek bar only when the state is ON.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutPopWindowLightItemBindingImpl extends LayoutPopWindowLightItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids take slots 1 to 6; slot 7 is a text view without an id, reached by position, so
    // mapBindings is asked for 8 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.img_battery, 1);
    sViewsWithIds.put(R.id.img_light_switcher, 2);
    sViewsWithIds.put(R.id.img_setting, 3);
    sViewsWithIds.put(R.id.seekbar_intensity, 4);
    sViewsWithIds.put(R.id.tv_battery, 5);
    sViewsWithIds.put(R.id.tvDeviceName, 6);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView7;

  public LayoutPopWindowLightItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private LayoutPopWindowLightItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.SeekBar) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView7 = (android.widget.TextView) bindings[7];
    this.mboundView7.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 1 marks a full rebind; mask 0x3 below includes it, so the first pass draws the row
      // even before any state is set.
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
    // 64 is the id setDeviceState announces; a value of another type throws ClassCastException at
    // the cast.
    if (64 == variableId) {
      setDeviceState((im.xingzhe.activity.bluetooth.light.LightDeviceState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDeviceState(@Nullable im.xingzhe.activity.bluetooth.light.LightDeviceState deviceState) {
    this.mDeviceState = deviceState;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners hear of the change at once; the views change only when the requested rebind runs
    // executeBindings.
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
      // Copy and clear under one lock so a state set during this pass marks a new bit for the next
      // one.
      mDirtyFlags = 0;
    }
    im.xingzhe.activity.bluetooth.light.LightDeviceState deviceState = mDeviceState;
    if ((dirtyFlags & 0x3L) != 0) {
      // as the light's own screen: the switch shows on/off, its word with it (hidden while the light
      // is not connected), the battery only for a connected light, the intensity slides while on
      boolean connected = deviceState != im.xingzhe.activity.bluetooth.light.LightDeviceState.UNCONNECTED;
      BindingAdapters.setLightOpenView(this.imgLightSwitcher, deviceState, null);
      // Must follow setLightOpenView, since it copies the visibility that call just gave the
      // switch; in the other order the text would take the old one.
      this.mboundView7.setVisibility(this.imgLightSwitcher.getVisibility());
      BindingAdapters.visibility(this.imgBattery, connected);
      BindingAdapters.visibility(this.tvBattery, connected);
      BindingAdapters.setEnable(this.seekbarIntensity, deviceState == im.xingzhe.activity.bluetooth.light.LightDeviceState.ON);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): deviceState
      flag 1 (0x2L): null
  flag mapping end*/
}
