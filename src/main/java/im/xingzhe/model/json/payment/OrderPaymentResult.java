package im.xingzhe.model.json.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The shop's answer to paying an order (PaymentApi.pay): when it was paid, in milliseconds.
 */
public class OrderPaymentResult {

    @SerializedName("payment_time")
    private long paymentTime;

    public OrderPaymentResult() {
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

}
