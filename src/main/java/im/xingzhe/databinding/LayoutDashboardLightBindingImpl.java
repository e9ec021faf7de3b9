/*
 * Implements the dashboard light binding with one variable, deviceState, which is not observed.
 * Only setDeviceState and invalidateAll trigger a rebind. executeBindings uses the state to switch
 * the container's matrix setting and hands it to BindingAdapters for the light icon.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.util.ui.AlphaLinearLayout;

public class LayoutDashboardLightBindingImpl extends LayoutDashboardLightBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_more, 2);
    sViewsWithIds.put(R.id.iv_battery, 3);
    sViewsWithIds.put(R.id.img_charging, 4);
    sViewsWithIds.put(R.id.tv_light_number, 5);
  }

  public LayoutDashboardLightBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots, 0 to 5, matching the indices the constructor below reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LayoutDashboardLightBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means no observable is registered.
    super(bindingComponent, root, 0
        , (AlphaLinearLayout) bindings[0]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (TextView) bindings[5]
        );
    this.container.setTag(null);
    this.ivLight.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidate bit. It falls in mask 0x3, so the first pass applies the
        // state even if none was set.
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
    // deviceState
    if (64 == variableId) {
      setDeviceState((LightDeviceState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDeviceState(@Nullable LightDeviceState DeviceState) {
    this.mDeviceState = DeviceState;
    synchronized(this) {
      // The state is stored without observation. This bit, inside mask 0x3, is what makes the next
      // pass reapply it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(64);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is registered as observable, so there is never a field change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LightDeviceState deviceState = mDeviceState;
    boolean deviceStateNullDeviceStateUNCONNECTED = false;

    if ((dirtyFlags & 0x3L) != 0) {
      // read deviceState != UNCONNECTED
      deviceStateNullDeviceStateUNCONNECTED = deviceState != LightDeviceState.UNCONNECTED;
      AlphaLinearLayout.setMatrixEnable(this.container, deviceStateNullDeviceStateUNCONNECTED, false);
      // Runs on every pass that matches 0x3, null state included, after the container's setting is
      // applied.
      BindingAdapters.setLightStateView(this.ivLight, deviceState);
    }
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): deviceState
      flag 1 (0x2L): null
  flag mapping end*/
}
