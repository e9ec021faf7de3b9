package im.xingzhe.model.payment;

import android.os.Parcelable;

import java.util.List;

/**
 * Something that the shop sells for credits (a watch face, a dashboard, a panel position): what
 * it is and the SKUs it is sold as. GoodsInfo is the stored one.
 */
public interface Goods extends Parcelable {

    /**
     * The key of the thing sold (for a watch face, its theme).
     */
    int getObjectPk();

    String getTitle();

    String getContent();

    String getPicUrl();

    List<IGoodsSku> getSku();

    /**
     * One way to buy goods: its price in credits and how long the purchase lasts ("days_1",
     * "months_1", "months_3", "months_6", "years_1", "forever").
     */
    interface IGoodsSku extends Parcelable {

        Long getId();

        long getGoodsId();

        String getTitle();

        int getCredits();

        /**
         * Above 0 when the SKU is sold for money (a pro one), else it is paid with credits.
         */
        int getPayment();

        String getExpireRule();
    }
}
