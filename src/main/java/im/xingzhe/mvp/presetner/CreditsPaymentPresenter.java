/*
 * Pays for a goods SKU with credits by creating an order for the first SKU, paying it, and turning
 * the outcome into a PaymentResult. pay runs its two requests in sequence and posts its loading
 * dialog updates to the main looper rather than touching the view directly.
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
import im.xingzhe.mvp.presetner.i.PaymentPresenter;
import im.xingzhe.mvp.view.i.PaymentView;
import im.xingzhe.network.PaymentApi;

import java.io.IOException;
import java.util.Collections;

import retrofit2.HttpException;

public class CreditsPaymentPresenter extends AbstractPaymentPresenter {

    /**
     * Bound to the main looper and set to null by destroy, so pay must not run after destroy.
     */
    private Handler handler;

    public CreditsPaymentPresenter(PaymentView paymentView) {
        super(paymentView);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public PaymentResult pay(Goods.IGoodsSku ... skus) throws PaymentPresenter.PaymentException {
        // Only the first SKU is ordered; an empty array throws ArrayIndexOutOfBoundsException.
        final Goods.IGoodsSku sku  = skus[0];
        // Local copy so the finally block can still post the dismissal even if destroy clears the
        // field while the requests are in flight.
        final Handler handler = this.handler;
        PaymentResult result;
        PaymentApi paymentApi = getPaymentApi();
        handler.post(new Runnable() {
            @Override
            public void run() {
                PaymentView paymentView = getPaymentView();
                if (paymentView != null) {
                    paymentView.showLoadingDialog(R.string.payment_in_progress, true);
                }
            }
        });
        try {
            // The order number from this request is used by both the payment call and the success
            // result.
            SkuOrder skuOrder = paymentApi.createOrder(sku.getId()).exec();
            String orderNo = skuOrder.getOrderNo();
            OrderPaymentResult paymentResult = paymentApi.pay(
                    orderNo,
                    PaymentType.CREDITS.asInt()
            ).exec();
            result = PaymentResults.ok(orderNo, Collections.singletonList(sku), PaymentType.CREDITS.asInt(), paymentResult.getPaymentTime());
        } catch (IOException e) {
            throw new PaymentPresenter.PaymentException(e);
        }
        catch (HttpException httpException) {
            String message = parseMessage(httpException);
            result = PaymentResults.err(Collections.singletonList(sku), message, PaymentType.CREDITS.asInt());
        }finally {
            // Posted in finally so the dialog is hidden on every exit path, including a thrown
            // PaymentException.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PaymentView paymentView = getPaymentView();
                    if (paymentView != null) {
                        paymentView.dismissLoadingDialog();
                    }
                }
            });
        }
        return result;
    }

    @Override
    public void destroy() {
        // Base teardown is posted to the main thread so it runs after any dialog updates already
        // queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                supperDestroy();
            }
        });
        handler = null;
    }

    /**
     * Lets the Runnable reach the base class destroy, since super inside an anonymous class would
     * refer to the Runnable's own superclass.
     */
    private void supperDestroy() {
        super.destroy();
    }
}
