/*
 * Pays for a goods SKU with credits by creating an order and then paying it through PaymentApi.
 * Both API calls are waited on inside pay. The loading dialog is shown and dismissed by posting to
 * a main-looper Handler, so pay itself need not run on the main thread. destroy also goes through
 * that handler, so teardown is queued behind any dialog work already posted.
 */
package im.xingzhe.mvp.presetner;

import android.os.Handler;
import android.os.Looper;

import im.xingzhe.R;
import im.xingzhe.model.json.payment.OrderPaymentResult;
import im.xingzhe.model.json.payment.SkuOrder;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.model.payment.PaymentResults;
import im.xingzhe.model.payment.PaymentType;
import im.xingzhe.mvp.presetner.workout.PaymentPresenter;
import im.xingzhe.network.PaymentApi;

import app.contract.PaymentView;
import dialog.DialogView;

import java.io.IOException;
import java.util.Collections;

import retrofit2.HttpException;

public class PaymentPresenterImpl extends BasePaymentPresenter {

    /**
     * Bound to the main looper so that dialog updates posted from pay run on the UI thread
     * whatever thread pay runs on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PaymentPresenterImpl(PaymentView paymentView) {
        super(paymentView);

    }

    @Override
    public void destroy() {
        // Posting super.destroy puts it behind any dialog show or dismiss runnables already in the
        // main queue, so those run before the base teardown.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PaymentPresenterImpl.super.destroy();
            }
        });
        mainHandler = null;
    }

    /**
     * Only the first SKU is paid for, so the array must hold at least one element. Network IO
     * failures are thrown as PaymentException. HTTP error responses instead return an error result
     * that carries the parsed server message.
     */
    @Override
    public PaymentResult pay(Goods.IGoodsSku... skuArray) throws PaymentPresenter.PaymentException {
        final PaymentApi api = this.getApi();
        final Goods.IGoodsSku sku = skuArray[0];
        // The handler is copied into a local so that the dismiss posted in finally still has a
        // handler if destroy nulls the field while the API calls are running.
        final Handler handler = mainHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogView paymentView = getPaymentView();
                if (paymentView != null) {
                    paymentView.showLoadingDialog(R.string.payment_in_progress, true);
                }
            }
        });
        try {
            final String orderNo;
            // The server order number from createOrder identifies the payment, so the pay call
            // below depends on this call succeeding first.
            SkuOrder order = api.createOrder(sku.getId()).exec();
            orderNo = order.getOrderNo();
            final PaymentType paymentType = PaymentType.CREDITS;
            OrderPaymentResult result = api.pay(orderNo, paymentType.asInt()).exec();
            return PaymentResults.ok(orderNo, Collections.singletonList(sku), paymentType.asInt(), result.getPaymentTime());
        } catch (IOException ioe) {
            throw new PaymentPresenter.PaymentException(ioe);
        } catch (HttpException httpErr) {
            String errorMsg = parseErrorMessage(httpErr);
            return PaymentResults.err(Collections.singletonList(sku), errorMsg, PaymentType.CREDITS.asInt());
        } finally {
            // This runs on success, on the error result and on a thrown PaymentException, so the
            // loading dialog shown above is always dismissed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogView paymentView = getPaymentView();
                    if (paymentView != null) {
                        paymentView.dismissLoadingDialog();
                    }
                }
            });
        }
    }
}
