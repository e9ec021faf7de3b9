/*
 * Implements the Wi-Fi choosing dialog binding. The constructor maps ten slots, the FrameLayout
 * root plus nine views found by id, and passes the nine to the base class in its parameter order.
 * With no variables or observables, executeBindings only clears the dirty flags.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutDialogWifiChooseBindingImpl extends LayoutDialogWifiChooseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.btn_manual_input, 1);
    sViewsWithIds.put(R.id.ll_wifi_scan, 2);
    sViewsWithIds.put(R.id.sp_ssid, 3);
    sViewsWithIds.put(R.id.btn_scan, 4);
    sViewsWithIds.put(R.id.progress, 5);
    sViewsWithIds.put(R.id.et_ssid, 6);
    sViewsWithIds.put(R.id.et_password, 7);
    sViewsWithIds.put(R.id.cb_open_network, 8);
    sViewsWithIds.put(R.id.tv_wifi_help, 9);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  public LayoutDialogWifiChooseBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots: the root at 0 and the mapped views at 1 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private LayoutDialogWifiChooseBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base class's parameter order, not slot order, so slot 1 comes first and
    // slot 4 second.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (Button) bindings[4]
        , (CheckBox) bindings[8]
        , (EditText) bindings[7]
        , (EditText) bindings[6]
        , (LinearLayout) bindings[2]
        , (ProgressBar) bindings[5]
        , (Spinner) bindings[3]
        , (TextView) bindings[9]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Only the root carries a binding tag to clear; the other views were found by id.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit marks a pending pass, which applies nothing.
        mDirtyFlags = 0x1L;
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
    // Reports every id as set and discards the value.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Once the bits are cleared, hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
