/*
 * Payment view that receives either a PaymentResult or the Throwable that ended the payment.
 */
package app.contract;

import im.xingzhe.model.payment.PaymentResult;

import dialog.DialogView;

public interface PaymentView extends DialogView, PlainDialogView {
    void onPaymentResult(PaymentResult result);
    void onPaymentError(Throwable e);
}
