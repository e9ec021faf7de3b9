/*
 * Declares the typed binding for the payment-success layout: a public TextView btnFinish and eight
 * bindable strings for order and result details. Each string has a plain getter and an abstract
 * setter that the subclass implements. Getters return the last stored value, or null before any
 * set. The inflate and bind overloads resolve to R.layout.layout_payment_success through
 * ViewDataBinding, taking DataBindingUtil's default component when none is passed.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutPaymentSuccessBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnFinish;

  /**
   * The bindable fields are protected so the subclass setters can assign them directly before
   * flagging a rebind.
   */
  @Bindable
  protected String mGoodsName;

  @Bindable
  protected String mOrderCost;

  @Bindable
  protected String mOrderOn;

  @Bindable
  protected String mPaymentType;

  @Bindable
  protected String mResultTitle;

  @Bindable
  protected String mResultMsg;

  @Bindable
  protected String mTradeTime;

  @Bindable
  protected String mValidTime;

  /**
   * The subclass resolves btnFinish before this constructor runs; being final, it stays fixed for
   * the life of the binding.
   */
  protected LayoutPaymentSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnFinish) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFinish = btnFinish;
  }

  @Nullable
  public String getPaymentType() {
    return mPaymentType;
  }

  public abstract void setPaymentType(@Nullable String paymentType);

  @Nullable
  public String getResultTitle() {
    return mResultTitle;
  }

  public abstract void setResultTitle(@Nullable String resultTitle);

  @Nullable
  public String getOrderOn() {
    return mOrderOn;
  }

  public abstract void setOrderOn(@Nullable String orderOn);

  @Nullable
  public String getTradeTime() {
    return mTradeTime;
  }

  public abstract void setTradeTime(@Nullable String tradeTime);

  @Nullable
  public String getResultMsg() {
    return mResultMsg;
  }

  public abstract void setResultMsg(@Nullable String resultMsg);

  @Nullable
  public String getOrderCost() {
    return mOrderCost;
  }

  public abstract void setOrderCost(@Nullable String orderCost);

  @Nullable
  public String getValidTime() {
    return mValidTime;
  }

  public abstract void setValidTime(@Nullable String validTime);

  @Nullable
  public String getGoodsName() {
    return mGoodsName;
  }

  public abstract void setGoodsName(@Nullable String goodsName);

  @NonNull
  public static LayoutPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, which is null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // inflateInternal inflates the layout and returns the binding made for its root; the cast
    // holds because the layout id is fixed here.
    return (LayoutPaymentSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_payment_success, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached, with no parent, so the caller attaches the returned root view itself.
    return (LayoutPaymentSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_payment_success, null, false, bindingComponent);
  }

  public static LayoutPaymentSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPaymentSuccessBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the given view was inflated from layout_payment_success.
    return (LayoutPaymentSuccessBinding)bind(bindingComponent, view, R.layout.layout_payment_success);
  }
}
