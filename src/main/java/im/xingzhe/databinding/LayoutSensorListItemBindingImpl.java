/*
 * Locates views for the sensor list item and binds no data. The static table maps nine view ids to
 * slots 1 to 9 of the array that mapBindings fills, with slot 0 holding the root. The private
 * constructor passes those slots to the superclass fields. With no variables or observed fields,
 * executeBindings only clears the dirty flag, so a rebind changes no view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutSensorListItemBindingImpl extends LayoutSensorListItemBinding {
  /**
   * Starts at -1, all bits set, so the binding reads as pending until the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray sparseIntArray;
  static {
    // Slot numbers must match the indexes used in the private constructor. For example, tv_rssi is
    // slot 9, which becomes tvRssi.
    sparseIntArray = new SparseIntArray();
    sparseIntArray.put(R.id.iv_device_img, 1);
    sparseIntArray.put(R.id.tv_device_name, 2);
    sparseIntArray.put(R.id.tv_device_des, 3);
    sparseIntArray.put(R.id.ll_connected, 4);
    sparseIntArray.put(R.id.tv_device_state, 5);
    sparseIntArray.put(R.id.tv_device_mode, 6);
    sparseIntArray.put(R.id.ll_un_connect, 7);
    sparseIntArray.put(R.id.img_device_rssi, 8);
    sparseIntArray.put(R.id.tv_rssi, 9);
  }

  public LayoutSensorListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 is the array length: the root in slot 0 plus the nine ids in slots 1 to 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, sparseIntArray));
  }
  private LayoutSensorListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[9]
        );
    // Clears the root's tag before setRootTag records this binding on the root view.
    this.llRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit this binding uses.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
