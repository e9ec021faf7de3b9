package im.xingzhe.network;

import im.xingzhe.model.json.payment.OrderPaymentResult;
import im.xingzhe.model.json.payment.SkuOrder;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app server's shop: orders a SKU, then pays the order (with credits). Made by
 * RetrofitUtils on ApiRequestBuilder.API_DOMAIN.
 */
public interface PaymentApi {

    @FormUrlEncoded
    @POST("trade/order/")
    RestfulCall<SkuOrder> createOrder(@Field("sku_id") long skuId);

    @FormUrlEncoded
    @POST("trade/order/{order_no}/pay/")
    RestfulCall<OrderPaymentResult> pay(@Path("order_no") String orderNo, @Field("payment_type") int paymentType);
}
