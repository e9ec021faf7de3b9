/*
 * Declares the binding for the payment screen: two views with ids, and six layout variables held
 * in protected fields. Callers set the variables through abstract setters and read them back
 * through plain getters. The static inflate and bind overloads build an instance, either from
 * activity_payment or from a view already inflated from it. The overloads without a component
 * argument fill in the default from DataBindingUtil and forward to the deprecated overloads that
 * take one.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_payment layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class ActivityPaymentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnPay;

  @NonNull
  public final android.widget.ImageView paymentGoodsImg;

  /**
   * The variable fields are protected so the implementing class's setters can store into them
   * while the getters below read them back unchanged.
   */
  @Bindable
  protected java.lang.String mGoodsDesc;

  @Bindable
  protected java.lang.String mGoodsTitle;

  @Bindable
  protected im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler mHandler;

  /**
   * An int, so it holds 0 until setMyCredits runs, and the implementation then shows the text "0".
   */
  @Bindable
  protected int mMyCredits;

  @Bindable
  protected java.lang.CharSequence mSkuPrice;

  @Bindable
  protected java.lang.String mSkuTitle;

  /**
   * The two views come already resolved from the subclass; this constructor only stores them.
   */
  protected ActivityPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnPay, android.widget.ImageView paymentGoodsImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPay = btnPay;
    this.paymentGoodsImg = paymentGoodsImg;
  }

  /**
   * Each abstract setter is implemented to store the value, mark its dirty bit and request a
   * rebind; the getters do none of that.
   */
  public abstract void setGoodsDesc(@Nullable java.lang.String goodsDesc);

  @Nullable
  public java.lang.String getGoodsDesc() {
    return mGoodsDesc;
  }

  public abstract void setGoodsTitle(@Nullable java.lang.String goodsTitle);

  @Nullable
  public java.lang.String getGoodsTitle() {
    return mGoodsTitle;
  }

  public abstract void setHandler(@Nullable im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler handler);

  @Nullable
  public im.xingzhe.activity.payment.GoodsPaymentActivity.PayHandler getHandler() {
    return mHandler;
  }

  public abstract void setMyCredits(int myCredits);

  public int getMyCredits() {
    return mMyCredits;
  }

  public abstract void setSkuPrice(@Nullable java.lang.CharSequence skuPrice);

  @Nullable
  public java.lang.CharSequence getSkuPrice() {
    return mSkuPrice;
  }

  public abstract void setSkuTitle(@Nullable java.lang.String skuTitle);

  @Nullable
  public java.lang.String getSkuTitle() {
    return mSkuTitle;
  }

  /**
   * Uses the default component and forwards to the four-argument overload.
   */
  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_payment under the given parent and returns the binding attached to the new
    // root.
    return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the new root view is returned unattached.
    return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, null, false, component);
  }

  /**
   * For a view already inflated from activity_payment; uses the default component.
   */
  public static ActivityPaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for the view using the activity_payment layout id and casts
    // it to this type.
    return (ActivityPaymentBinding)bind(component, view, R.layout.activity_payment);
  }
}
