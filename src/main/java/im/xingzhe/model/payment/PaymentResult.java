package im.xingzhe.model.payment;

import android.os.Parcelable;

import java.util.List;

/**
 * How a payment went (PaymentResults makes them): status 0 is success.
 */
public interface PaymentResult extends Parcelable {

    List<Goods.IGoodsSku> getGoodsSku();

    String getMessage();

    int getPaymentType();

    long getPaymentTime();

    String getOrderNo();

    int getResultStatus();

    boolean isSuccessful();
}
