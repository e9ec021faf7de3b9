package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityPaymentBindingImpl extends ActivityPaymentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_pay, 1);
    sViewsWithIds.put(R.id.payment_goods_img, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.ImageView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      setMyCredits((java.lang.Integer) variable);
    }
    else if (218 == variableId) {
      setSkuPrice((java.lang.CharSequence) variable);
    }
    else if (219 == variableId) {
      setSkuTitle((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setGoodsDesc(@Nullable java.lang.String goodsDesc) {
    this.mGoodsDesc = goodsDesc;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(78);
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

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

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
