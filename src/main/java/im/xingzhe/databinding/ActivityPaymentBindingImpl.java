/*
 * Fills the payment screen from six variables and routes the pay button to a handler. Each setter
 * stores its value, sets one dirty bit under the lock, notifies listeners and requests a rebind.
 * executeBindings later snapshots and clears the bits, then writes the current values into five
 * text views. The button's click goes through a callback object that passes its source id back to
 * _internalCallbackOnClick. That method reads the handler at click time, so a handler set after
 * the listener was attached still takes effect.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityPaymentBindingImpl extends ActivityPaymentBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Only the two views with ids are mapped here; the five text views in slots 3 to 7 are placed
    // by mapBindings without an id entry.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_pay, 1);
    sViewsWithIds.put(R.id.payment_goods_img, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvGoodsTitle;
  @NonNull
  private final android.widget.TextView tvGoodsDesc;
  @NonNull
  private final android.widget.TextView tvSkuTitle;
  @NonNull
  private final android.widget.TextView tvSkuPrice;
  @NonNull
  private final android.widget.TextView tvMyCredits;
  /**
   * The one click listener; it is built once and attached only on a full invalidation.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public ActivityPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root, the two id views and the five text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.ImageView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Each bound view's tag is cleared after it is taken from the array.
    this.tvGoodsTitle = (android.widget.TextView) bindings[3];
    this.tvGoodsTitle.setTag(null);
    this.tvGoodsDesc = (android.widget.TextView) bindings[4];
    this.tvGoodsDesc.setTag(null);
    this.tvSkuTitle = (android.widget.TextView) bindings[5];
    this.tvSkuTitle.setTag(null);
    this.tvSkuPrice = (android.widget.TextView) bindings[6];
    this.tvSkuPrice.setTag(null);
    this.tvMyCredits = (android.widget.TextView) bindings[7];
    this.tvMyCredits.setTag(null);
    setRootTag(root);
    // Source id 1 comes back as sourceId in _internalCallbackOnClick, where case 1 calls pay().
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    // Must follow the callback's creation: the resulting pass attaches mCallback1, and doing it
    // earlier would attach null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 is flag 6, the bit set only by invalidation; it is the one that triggers attaching
      // the click listener.
      mDirtyFlags = 0x40L;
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
    // Each id is the same one the matching setter passes to notifyPropertyChanged; a value of the
    // wrong type throws ClassCastException from the cast.
    if (78 == variableId) {
      setGoodsDesc((java.lang.String) variable);
    }
    else if (81 == variableId) {
      setGoodsTitle((java.lang.String) variable);
    }
    else if (83 == variableId) {
      setHandler((im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler) variable);
    }
    else if (152 == variableId) {
      // The Integer is unboxed for setMyCredits, so a null value here throws NullPointerException.
      setMyCredits((java.lang.Integer) variable);
    }
    else if (218 == variableId) {
      setSkuPrice((java.lang.CharSequence) variable);
    }
    else if (219 == variableId) {
      setSkuTitle((java.lang.String) variable);
    }
    else {
      // Unknown ids store nothing and return false.
      variableSet = false;
    }
    return variableSet;
  }

  public void setGoodsDesc(@Nullable java.lang.String goodsDesc) {
    // The field is written before the lock, and the bit is set under it, so a concurrent
    // executeBindings either sees the bit now or on the next pass.
    this.mGoodsDesc = goodsDesc;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // 78 matches the id setVariable routes to this setter.
    notifyPropertyChanged(78);
    // Calls the superclass version; invalidateAll and the constructor use the same one.
    super.requestRebind();
  }

  public void setGoodsTitle(@Nullable java.lang.String goodsTitle) {
    this.mGoodsTitle = goodsTitle;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(81);
    super.requestRebind();
  }

  public void setHandler(@Nullable im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler handler) {
    this.mHandler = handler;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(83);
    super.requestRebind();
  }

  public void setMyCredits(int myCredits) {
    this.mMyCredits = myCredits;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(152);
    super.requestRebind();
  }

  public void setSkuPrice(@Nullable java.lang.CharSequence skuPrice) {
    this.mSkuPrice = skuPrice;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(218);
    super.requestRebind();
  }

  public void setSkuTitle(@Nullable java.lang.String skuTitle) {
    this.mSkuTitle = skuTitle;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(219);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Example: after setMyCredits(120) the bits are 0x8, so the listener step is skipped, all five
   * texts are rewritten and tvMyCredits shows "120".
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under one lock so a setter running meanwhile either lands in this
    // snapshot or leaves its bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copies the fields into locals so one pass writes a single consistent set of values.
    java.lang.String goodsDesc = mGoodsDesc;
    java.lang.String goodsTitle = mGoodsTitle;
    im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler handler = mHandler;
    int myCredits = mMyCredits;
    java.lang.CharSequence skuPrice = mSkuPrice;
    java.lang.String skuTitle = mSkuTitle;
    if ((dirtyFlags & 0x40L) != 0) {
      this.btnPay.setOnClickListener(mCallback1);
    }
    // The texts are written on every pass whatever bits are set, not just for the changed
    // variable.
    this.tvGoodsTitle.setText(goodsTitle);
    this.tvGoodsDesc.setText(goodsDesc);
    this.tvSkuTitle.setText(skuTitle);
    this.tvSkuPrice.setText(skuPrice);
    this.tvMyCredits.setText(String.valueOf(myCredits));
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // Read at click time, so the current handler is used even if it changed after the listener was
    // attached.
    im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler handler = mHandler;
    // A click with no handler set is ignored.
    if (handler == null) {
      return;
    }
    switch(sourceId) {
      case 1:
        handler.pay();
        break;
    }
  }

  /**
   * Bits 0 to 5 follow the setters; the initial all-ones value is replaced by 0x40 in the
   * constructor's invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): goodsDesc
      flag 1 (0x2L): goodsTitle
      flag 2 (0x4L): handler
      flag 3 (0x8L): myCredits
      flag 4 (0x10L): skuPrice
      flag 5 (0x20L): skuTitle
      flag 6 (0x40L): null
  flag mapping end*/
}
