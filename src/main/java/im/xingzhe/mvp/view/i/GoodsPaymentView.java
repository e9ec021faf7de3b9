/*
 * Extends PaymentView and adds separate callbacks for a successful PaymentResult and a failure
 * Throwable.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.mvp.base.IViewInterface;

public interface GoodsPaymentView extends IViewInterface, PaymentView {

    void onPaymentResult(PaymentResult paymentResult);

    void onPaymentError(Throwable e);
}
