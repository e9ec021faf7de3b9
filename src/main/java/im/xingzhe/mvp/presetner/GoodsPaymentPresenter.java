/*
 * Pays for a goods SKU by delegating to a PaymentPresenter chosen by payment type and delivering
 * the result to a PaymentView. creditPay runs the blocking pay call on the io scheduler, posts the
 * result or error to the main thread and registers the subscription with the base presenter. Only
 * the credit type maps to a delegate, a new PaymentPresenterImpl sharing this view.
 */
package im.xingzhe.mvp.presetner;

import app.contract.PaymentView;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.mvp.presetner.workout.PaymentPresenter;
import im.xingzhe.mvp.presetner.workout.PaymentPresenter2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsPaymentPresenter extends BasePresenter2 implements PaymentPresenter2 {

    /**
     * Type keys matched by createPresenterForType; being private final Strings set from literals,
     * they are compile-time constants, which is what lets them serve as switch case labels.
     */
    private final String wechatPayType = "wechat";
    private final String aliPayType = "ali";
    private final String creditPayType = "credit";

    private PaymentView view;

    public GoodsPaymentPresenter(PaymentView view) {
        this.view = view;
    }

    @Override
    public void wechatPay(Goods.IGoodsSku sku) {

    }

    @Override
    public void aliPay(Goods.IGoodsSku sku) {

    }

    @Override
    public void creditPay(final Goods.IGoodsSku sku) {
        addSubscription(Observable.create(new Observable.OnSubscribe<PaymentResult>() {
            @Override
            public void call(Subscriber<? super PaymentResult> subscriber) {
                PaymentPresenter presenter = createPresenterForType(creditPayType);
                // With no delegate for the type, the stream completes with no value, so the view
                // receives neither a result nor an error.
                if (presenter == null) {
                    subscriber.onCompleted();
                    return;
                }
                // Only PaymentException becomes onError; the finally block destroys the delegate
                // whether pay returns or throws.
                try {
                    subscriber.onNext(presenter.pay(sku));
                    subscriber.onCompleted();
                } catch (PaymentPresenter.PaymentException e) {
                    subscriber.onError(e);
                } finally {
                    presenter.destroy();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PaymentResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // destroy() nulls view, so a result arriving after teardown is dropped rather than
                // delivered.
                if (view != null) {
                    view.onPaymentError(throwable);
                }
            }

            @Override
            public void onNext(PaymentResult result) {
                if (view != null) {
                    view.onPaymentResult(result);
                }
            }
        }));
    }

    private PaymentPresenter createPresenterForType(String type) {
        switch (type) {
            case wechatPayType:
                return null;
            case aliPayType:
                return null;
            case creditPayType:
                // A fresh delegate is built for each payment and destroyed after it, sharing this
                // presenter's view.
                return new PaymentPresenterImpl(view);
            default:
                return null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        this.view = null;
    }
}
