/*
 * Declares the typed binding for the payment-failure layout: one public TextView btnIKnown plus
 * two bindable strings, the result title and message, whose setters the subclass implements to
 * push changes to views. Getters return the last stored string, or null before any set. Every
 * static inflate and bind helper ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.layout_payment_failure, using DataBindingUtil's default component when none is given.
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

public abstract class LayoutPaymentFailureBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnIKnown;

  @Bindable
  protected String mResultTitle;

  @Bindable
  protected String mResultMsg;

  /**
   * The subclass passes btnIKnown already resolved; _localFieldCount is how many observable fields
   * the subclass watches.
   */
  protected LayoutPaymentFailureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnIKnown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnIKnown = btnIKnown;
  }

  public abstract void setResultTitle(@Nullable String resultTitle);

  @Nullable
  public String getResultTitle() {
    return mResultTitle;
  }

  public abstract void setResultMsg(@Nullable String resultMsg);

  @Nullable
  public String getResultMsg() {
    return mResultMsg;
  }

  @NonNull
  public static LayoutPaymentFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout params, following LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPaymentFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (LayoutPaymentFailureBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_payment_failure, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPaymentFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPaymentFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return (LayoutPaymentFailureBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_payment_failure, null, false, bindingComponent);
  }

  public static LayoutPaymentFailureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPaymentFailureBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view that is already inflated; the cast assumes the view really came from
    // layout_payment_failure.
    return (LayoutPaymentFailureBinding)bind(bindingComponent, view, R.layout.layout_payment_failure);
  }
}
