/*
 * Implements the payment-success binding: six TextViews show resultTitle, goodsName, validTime,
 * orderOn, orderCost and tradeTime, while btnFinish is found by id only. Setters store their
 * string, set their own dirty bit, notify their property id and request a rebind. executeBindings
 * copies and clears the flags, then updates each TextView whose own bit or the full-rebind bit
 * 0x100 is set. All flag access is synchronized on this.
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

public class LayoutPaymentSuccessBindingImpl extends LayoutPaymentSuccessBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // btn_finish has no binding expression, so it takes slot 7, after the seven tagged views in
    // slots 0 to 6.
    sViewsWithIds.put(R.id.btn_finish, 7);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final TextView mboundView4;

  @NonNull
  private final TextView mboundView5;

  @NonNull
  private final TextView mboundView6;

  public LayoutPaymentSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 slots: the root LinearLayout, the six bound TextViews and btnFinish.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private LayoutPaymentSuccessBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x100 appears in every mask in executeBindings, so assigning it refreshes all six
        // TextViews; for example 0x100 & 0x180 is nonzero for goodsName.
        mDirtyFlags = 0x100L;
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
    // Each variable id maps to one setter; for example 246 goes to setTradeTime, which notifies
    // 246 in turn. Unknown ids return false, and a non-String value throws ClassCastException at
    // the cast.
    if (168 == variableId) {
      setPaymentType((String) variable);
    }
    else if (180 == variableId) {
      setResultTitle((String) variable);
    }
    else if (166 == variableId) {
      setOrderOn((String) variable);
    }
    else if (246 == variableId) {
      setTradeTime((String) variable);
    }
    else if (179 == variableId) {
      setResultMsg((String) variable);
    }
    else if (165 == variableId) {
      setOrderCost((String) variable);
    }
    else if (261 == variableId) {
      setValidTime((String) variable);
    }
    else if (80 == variableId) {
      setGoodsName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaymentType(@Nullable String paymentType) {
    this.mPaymentType = paymentType;
  }

  @Override
  public void setResultTitle(@Nullable String resultTitle) {
    this.mResultTitle = resultTitle;
    synchronized(this) {
      // 0x2 is the title bit, tested by mask 0x102 for mboundView1.
      mDirtyFlags |= 0x2L;
    }
    // Listeners on property 180 hear of the change at once, while the view update waits for the
    // requested rebind.
    notifyPropertyChanged(180);
    super.requestRebind();
  }

  @Override
  public void setOrderOn(@Nullable String orderOn) {
    this.mOrderOn = orderOn;
    synchronized(this) {
      // 0x4 pairs with mask 0x104 for mboundView4.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(166);
    super.requestRebind();
  }

  @Override
  public void setTradeTime(@Nullable String tradeTime) {
    this.mTradeTime = tradeTime;
    synchronized(this) {
      // 0x8 pairs with mask 0x108 for mboundView6.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(246);
    super.requestRebind();
  }

  @Override
  public void setResultMsg(@Nullable String resultMsg) {
    this.mResultMsg = resultMsg;
  }

  @Override
  public void setOrderCost(@Nullable String orderCost) {
    this.mOrderCost = orderCost;
    synchronized(this) {
      // 0x20 pairs with mask 0x120 for mboundView5.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(165);
    super.requestRebind();
  }

  @Override
  public void setValidTime(@Nullable String validTime) {
    this.mValidTime = validTime;
    synchronized(this) {
      // 0x40 pairs with mask 0x140 for mboundView3.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(261);
    super.requestRebind();
  }

  @Override
  public void setGoodsName(@Nullable String goodsName) {
    this.mGoodsName = goodsName;
    synchronized(this) {
      // 0x80 pairs with mask 0x180 for mboundView2.
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(80);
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
      // Taking and zeroing the flags in one locked step means a setter called during this pass
      // sets its bit again for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Fields are read into locals only after the flags are taken, so each view gets the value
    // current at this pass.
    java.lang.String resultTitle = mResultTitle;
    java.lang.String orderOn = mOrderOn;
    java.lang.String tradeTime = mTradeTime;
    java.lang.String orderCost = mOrderCost;
    java.lang.String validTime = mValidTime;
    java.lang.String goodsName = mGoodsName;
    // Worked example: after only setGoodsName and setOrderCost, dirtyFlags is 0xA0. 0xA0 & 0x102
    // is 0, so the title is skipped; 0xA0 & 0x180 is 0x80, so mboundView2 updates; 0xA0 & 0x120 is
    // 0x20, so mboundView5 updates.
    if ((dirtyFlags & 0x102L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, resultTitle);
    }
    if ((dirtyFlags & 0x180L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, goodsName);
    }
    if ((dirtyFlags & 0x140L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, validTime);
    }
    if ((dirtyFlags & 0x104L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, orderOn);
    }
    if ((dirtyFlags & 0x120L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, orderCost);
    }
    if ((dirtyFlags & 0x108L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, tradeTime);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 1 (0x2L): resultTitle
      flag 2 (0x4L): orderOn
      flag 3 (0x8L): tradeTime
      flag 5 (0x20L): orderCost
      flag 6 (0x40L): validTime
      flag 7 (0x80L): goodsName
      flag 8 (0x100L): null
  flag mapping end*/
}
