/*
 * Handles paying for a goods SKU. creditPay builds a payment presenter for the credit type and
 * runs its blocking pay call on the io thread. It delivers the PaymentResult, or the
 * PaymentException, to the view on the main thread and destroys the payment presenter whether or
 * not the payment succeeded. The subscription is registered through addSubscription, and destroy
 * clears the view so results that arrive later are dropped.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.mvp.presetner.i.GoodsPaymentPresenter;
import im.xingzhe.mvp.presetner.i.PaymentPresenter;
import im.xingzhe.mvp.view.i.GoodsPaymentView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsPaymentPresenterImpl  extends BasePresenter implements GoodsPaymentPresenter {

    /**
     * These strings are the switch keys for createPayPresenterByType; only PAYMENT_CREDIT has a
     * case there.
     */
    private final String PAYMENT_WECHAT = "wechat";
    private final String PAYMENT_ALI = "ali";
    private final String PAYMENT_CREDIT = "credit";

    private GoodsPaymentView paymentView;

    public GoodsPaymentPresenterImpl(GoodsPaymentView paymentView) {
        this.paymentView = paymentView;
    }

    @Override
    public void wechatPay(Goods.IGoodsSku sku) {
    }

    @Override
    public void aliPay(Goods.IGoodsSku sku) {

    }

    @Override
    public void creditPay(final Goods.IGoodsSku sku) {
        Subscription s = Observable.create(new Observable.OnSubscribe<PaymentResult>() {

            @Override
            public void call(Subscriber<? super PaymentResult> subscriber) {

                PaymentPresenter pp = createPayPresenterByType(PAYMENT_CREDIT);
                // With no payment presenter, the stream completes without emitting, so the view
                // gets no callback.
                if (pp == null) {
                    subscriber.onCompleted();
                    return;
                }

                try {
                    PaymentResult pr = pp.pay(sku);
                    subscriber.onNext(pr);
                    subscriber.onCompleted();
                } catch (PaymentPresenter.PaymentException e) {
                    subscriber.onError(e);
                } finally {
                    // Runs after both success and failure, so the payment presenter is released
                    // either way.
                    pp.destroy();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<PaymentResult>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable throwable) {
                // The null check covers a result that arrives after destroy has cleared the view.
                if (paymentView != null) {
                    paymentView.onPaymentError(throwable);
                }
            }

            @Override
            public void onNext(PaymentResult paymentResult) {
                if (paymentView != null) {
                    paymentView.onPaymentResult(paymentResult);
                }
            }
        });

        addSubscription(s);
    }

    @Override
    public void destroy() {
        super.destroy();
        paymentView = null;
    }

    /**
     * Returns null for any type without a case, which creditPay treats as nothing to pay.
     */
    private PaymentPresenter createPayPresenterByType(String type) {
        switch (type) {
            case PAYMENT_CREDIT:
                // The new presenter receives the current paymentView.
                return new CreditsPaymentPresenter(paymentView);
            default:
                return null;
        }
    }
}
