/*
 * Shows a SelectDeviceData's device name in the row's text view. The constructor maps the inflated
 * tree into a three-slot array, keeps the root layout and the name view, and calls invalidateAll
 * so a first rebind is queued. setData, also reached through setVariable with id 59, stores the
 * value, raises bit 0x1 and requests a rebind. executeBindings later clears all flags under the
 * lock and writes the name, and hasPendingBindings reports true while any flag is set.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemLordevioImportDeviceListBindingImpl extends ItemLordevioImportDeviceListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the icon is listed by id; slot 2, the name view, is found through its layout tag.
    sViewsWithIds.put(R.id.img_device_icon, 1);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvDeviceName;

  public ItemLordevioImportDeviceListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Slots: 0 the root LinearLayout, 1 the icon, 2 the name TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemLordevioImportDeviceListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDeviceName = (android.widget.TextView) bindings[2];
    this.tvDeviceName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites rather than ORs: flags of 0x1 left by setData become 0x2, still nonzero, so a
      // rebind stays pending.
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
    if (59 == variableId) {
      setData((im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setData(@Nullable im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData data) {
    this.mData = data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 59 are told before the rebind is queued.
    notifyPropertyChanged(59);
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
    im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData data = mData;
    // A null data clears the text instead of throwing.
    this.tvDeviceName.setText(data != null ? data.getDeviceName() : null);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
  flag mapping end*/
}
