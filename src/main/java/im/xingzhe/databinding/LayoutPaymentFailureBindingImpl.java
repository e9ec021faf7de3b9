/*
 * Implements the payment-failure binding: two TextViews show the result title and message, and
 * btnIKnown is found by id only. Each setter stores its string, ORs in its own bit (title 0x1,
 * message 0x2), notifies its property id and requests a rebind. executeBindings then writes a
 * TextView when its own bit or the full-rebind bit 0x4 is set. mDirtyFlags starts with all bits
 * set and the constructor's invalidateAll resets it to 0x4.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutPaymentFailureBindingImpl extends LayoutPaymentFailureBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // btnIKnown has no binding expression, so it is located by resource id and stored in slot 3,
    // after the tagged views in slots 0 to 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_i_known, 3);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  public LayoutPaymentFailureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots: the root, the two bound TextViews and btnIKnown.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LayoutPaymentFailureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is part of both masks in executeBindings, so assigning it refreshes both TextViews
        // on the next pass.
        mDirtyFlags = 0x4L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
    // 180 and 179 are the property ids the setters below notify; passing a non-String value fails
    // at the cast with ClassCastException.
    if (180 == variableId) {
      setResultTitle((String) variable);
    }
    else if (179 == variableId) {
      setResultMsg((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setResultTitle(@Nullable String resultTitle) {
    this.mResultTitle = resultTitle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(180);
    super.requestRebind();
  }

  @Override
  public void setResultMsg(@Nullable String resultMsg) {
    this.mResultMsg = resultMsg;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(179);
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
      // Flags are copied and cleared under the lock, so a setter racing this pass keeps its bit
      // for the following pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String resultTitle = mResultTitle;
    java.lang.String resultMsg = mResultMsg;
    // 0x5 is the title bit 0x1 plus the full bit 0x4; after only setResultMsg the flags are 0x2,
    // and 0x2 & 0x5 is 0, so the title view is skipped.
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, resultTitle);
    }
    // 0x6 is the message bit 0x2 plus the full bit 0x4; a null message is passed through to
    // setText as is.
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, resultMsg);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): resultTitle
      flag 1 (0x2L): resultMsg
      flag 2 (0x4L): null
  flag mapping end*/
}
