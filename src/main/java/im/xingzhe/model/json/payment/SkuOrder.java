package im.xingzhe.model.json.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The order that the shop makes for a SKU (PaymentApi.createOrder).
 */
public class SkuOrder {

    @SerializedName("order_no")
    private String orderNo;

    public SkuOrder() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
