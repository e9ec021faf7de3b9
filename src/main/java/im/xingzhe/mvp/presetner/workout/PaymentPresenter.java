package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;

/**
 * One payment channel: pay runs on the calling thread and returns the result of the order, or
 * throws PaymentException when the server cannot be reached.
 */
public interface PaymentPresenter extends BasePresenter {

    PaymentResult pay(Goods.IGoodsSku... skus) throws PaymentException;

    class PaymentException extends Exception {

        public PaymentException(Throwable cause) {
            super(cause);
        }
    }
}
