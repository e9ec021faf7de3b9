/*
 * Builds payment result values and links them to stored goods records. The ok and err factories
 * all create a PaymentResultImpl. They differ only in status (0 for success, -1 for every
 * failure), message, order number and payment time, which failures set to 0. A result can be
 * passed as a Parcelable. getGoods and first look up the GoodsInfo rows for the result's SKUs
 * through SugarRecord. persist writes a validity window onto those rows after a successful
 * payment, so it relies on the rows already existing.
 */
package im.xingzhe.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.GoodsSku;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class PaymentResults {

    /**
     * Payment successful.
     *
     * @param orderNo    order number.
     * @param items      the purchased items.
     * @param paymentType payment type.
     * @param paymentTime payment time.
     * @return Payment Result.
     */
    public static PaymentResult ok(String orderNo, List<Goods.IGoodsSku> items,
                                   int paymentType, long paymentTime) {
        return new PaymentResultImpl(0, null, paymentType,
                paymentTime, orderNo, items);
    }

    /**
     * Failed to payment
     *
     * @param msg Error message.
     * @param items The goods will be purchased.
     * @param paymentType payment type
     * @return Payment result;
     */
    public static PaymentResult err(String msg, List<Goods.IGoodsSku> items, int paymentType) {
        return new PaymentResultImpl(-1, msg, paymentType, 0,
                null, items);
    }


    /**
     * Failed to payment.
     *
     * @param msg Error message.
     * @param orderNo Order number.
     * @param items The goods will be purchased.
     * @param paymentType payment type
     * @return Payment result;
     */
    public static PaymentResult err(String msg, String orderNo,
                                    List<Goods.IGoodsSku> items, int paymentType) {
        return new PaymentResultImpl(-1, msg, paymentType, 0,
                orderNo, items);
    }

    /**
     * Failed to payment.
     *
     * @param items The goods will be purchased.
     * @param paymentType payment type
     * @return Payment result;
     */
    public static PaymentResult err(List<Goods.IGoodsSku> items, int paymentType) {
        return new PaymentResultImpl(-1, null, paymentType, 0,
                null, items);
    }

    /**
     * Failed to payment.
     *
     * @param items The goods will be purchased.
     * @param mesg Error message.
     * @param paymentType payment type
     * @return Payment result;
     */
    public static PaymentResult err(List<Goods.IGoodsSku> items, String mesg, int paymentType) {
        return new PaymentResultImpl(-1, mesg, paymentType, 0,
                null, items);
    }

    /**
     * Exposes its fields only through getters, and resultStatus alone decides isSuccessful.
     */
    public static class PaymentResultImpl implements PaymentResult, Parcelable {

        private int resultStatus;
        private String message;
        private int paymentType;
        private String orderNo;
        private List<Goods.IGoodsSku> goodsSkuList;
        private long paymentTime;

        public PaymentResultImpl(int resultStatus, String message,
                                 int paymentType, long paymentTime,
                                 String orderNo, List<Goods.IGoodsSku> goodsSkuList) {
            this.resultStatus = resultStatus;
            this.message = message;
            this.paymentType = paymentType;
            this.orderNo = orderNo;
            this.goodsSkuList = goodsSkuList;
            this.paymentTime = paymentTime;
        }

        @Override
        public List<Goods.IGoodsSku> getGoodsSku() {
            return goodsSkuList;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public int getPaymentType() {
            return paymentType;
        }

        @Override
        public long getPaymentTime() {
            return paymentTime;
        }

        @Override
        public String getOrderNo() {
            return orderNo;
        }

        @Override
        public int getResultStatus() {
            return resultStatus;
        }

        /**
         * Only status 0 counts as success, and every err factory uses -1.
         */
        @Override
        public boolean isSuccessful() {
            return resultStatus == 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor exactly, since the Parcel is read
            // back by position, with the SKU list last.
            dest.writeInt(this.resultStatus);
            dest.writeString(this.message);
            dest.writeInt(this.paymentType);
            dest.writeString(this.orderNo);
            dest.writeLong(this.paymentTime);
            dest.writeTypedList(this.goodsSkuList);
        }

        protected PaymentResultImpl(Parcel in) {
            this.resultStatus = in.readInt();
            this.message = in.readString();
            this.paymentType = in.readInt();
            this.orderNo = in.readString();
            this.paymentTime = in.readLong();
            // The list is rebuilt as GoodsSku objects through their CREATOR and then copied into a
            // list typed by the interface. A null list stays null.
            ArrayList<GoodsSku> skus = in.createTypedArrayList(GoodsSku.CREATOR);
            this.goodsSkuList = skus != null ? new ArrayList<Goods.IGoodsSku>(skus) : null;
        }

        public static final Parcelable.Creator<PaymentResultImpl> CREATOR = new Parcelable.Creator<PaymentResultImpl>() {
            @Override
            public PaymentResultImpl createFromParcel(Parcel source) {
                return new PaymentResultImpl(source);
            }

            @Override
            public PaymentResultImpl[] newArray(int size) {
                return new PaymentResultImpl[size];
            }
        };
    }

    /**
     * Get goods purchased by the payment result.
     *
     * @param paymentResult The payment result
     * @return Goods
     */
    public static List<Goods> getGoods(PaymentResult paymentResult) {
        List<Goods.IGoodsSku> skuList = paymentResult.getGoodsSku();
        // A null or empty SKU list yields an empty list, so callers never receive null.
        if (skuList == null || skuList.isEmpty()) {
            return Collections.emptyList();
        }
        List<Goods> goodsList = new ArrayList<>();
        for (Goods.IGoodsSku sku : skuList) {
            // Each SKU runs one query by goods id, and the rows from every query are appended. Two
            // SKUs with the same goods id therefore add that goods twice: SKUs for goods 7 and 7
            // give two entries.
            List<GoodsInfo> list = SugarRecord.find(GoodsInfo.class, "id=?", String.valueOf(sku.getGoodsId()));
            if (list != null) {
                goodsList.addAll(list);
            }
        }
        return goodsList;
    }

    /**
     * Get the first purchased goods of the payment result.
     *
     * @param paymentResult The payment result.
     * @return Goods
     */
    public static Goods first(PaymentResult paymentResult) {
        // Reuses getGoods, so it runs the same per-SKU queries and returns null when no row
        // matches.
        List<Goods> goodsList = getGoods(paymentResult);
        if (goodsList != null && !goodsList.isEmpty()) {
            return goodsList.get(0);
        }
        return null;
    }

    /**
     * Persist payment result.
     *
     * @param paymentResult The payment result
     */
    public static void persist(PaymentResult paymentResult) {
        List<Goods.IGoodsSku> skuList = paymentResult.getGoodsSku();
        // Nothing is written for a missing or empty SKU list.
        if (skuList == null || skuList.isEmpty()) {
            return;
        }
        GoodsInfo goods;
        for (Goods.IGoodsSku sku : skuList) {
            List<GoodsInfo> list = SugarRecord.find(GoodsInfo.class, "id=?", String.valueOf(sku.getGoodsId()));
            if (list != null && !list.isEmpty()) {
                // Only the first matching row is updated. A SKU whose goods row is absent is
                // skipped, and so is every SKU when the payment failed.
                goods = list.get(0);
            } else {
                goods = null;
            }

            if (goods == null) {
                continue;
            }

            if (!paymentResult.isSuccessful()) {
                continue;
            }
            String expireType = sku.getExpireRule();
            long paymentTime = paymentResult.getPaymentTime();
            // The end time starts at the payment time and is moved forward by the SKU's expire
            // rule.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(paymentTime);

            // Calendar.add clamps to the month's last day, so a payment on 31 January with
            // months_1 ends on 28 or 29 February. A rule not listed here leaves the end equal to
            // the start.
            switch (expireType) {
                case "days_1":
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                case "months_1":
                    calendar.add(Calendar.MONTH, 1);
                    break;
                case "months_3":
                    calendar.add(Calendar.MONTH, 3);
                    break;
                case "months_6":
                    calendar.add(Calendar.MONTH, 6);
                    break;
                case "years_1":
                    calendar.add(Calendar.YEAR, 1);
                    break;
                case "forever":
                    // The largest long value gives an end time that no date can pass.
                    calendar.setTimeInMillis(Long.MAX_VALUE);
                    break;
            }

            goods.setStartTime(paymentTime);
            goods.setEndTime(calendar.getTimeInMillis());
            goods.save();
        }
    }

}
