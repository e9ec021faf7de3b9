/*
 * Stores one SKU as a Sugar ORM row in table goods_sku, linked to its goods by goodsId, and
 * exposes it as Goods.IGoodsSku. GoodsInfo carries a list of these and parcels them with its own
 * fields.
 */
package im.xingzhe.model.database;

import android.os.Parcel;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import im.xingzhe.model.payment.Goods;

/**
 * A stored SKU of goods (GoodsInfo): its price in credits (or, for a pro one, its payment) and the rule of
 * how long it lasts.
 */
@Table(name = "goods_sku")
public class GoodsSku extends SugarRecord implements Goods.IGoodsSku {

    private long goodsId;
    private String title;
    private int credits;
    private int payment;
    private String expireRule;

    public GoodsSku() {
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    @Override
    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    @Override
    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    @Override
    public String getExpireRule() {
        return expireRule;
    }

    public void setExpireRule(String expireRule) {
        this.expireRule = expireRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed id is written with writeValue so that a null id survives. expireRule is
        // written before payment, unlike the field order, and the constructor reads in this same
        // order.
        dest.writeValue(getId());
        dest.writeLong(goodsId);
        dest.writeString(title);
        dest.writeInt(credits);
        dest.writeString(expireRule);
        dest.writeInt(payment);
    }

    /**
     * The read order must match writeToParcel exactly, including expireRule before payment;
     * swapping them would make a string read land on an int's bytes.
     */
    protected GoodsSku(Parcel in) {
        setId((Long) in.readValue(Long.class.getClassLoader()));
        this.goodsId = in.readLong();
        this.title = in.readString();
        this.credits = in.readInt();
        this.expireRule = in.readString();
        this.payment = in.readInt();
    }

    /**
     * Used both by Android directly and by GoodsInfo's createTypedArrayList when rebuilding its
     * SKU list.
     */
    public static final Creator<GoodsSku> CREATOR = new Creator<GoodsSku>() {
        @Override
        public GoodsSku createFromParcel(Parcel source) {
            return new GoodsSku(source);
        }

        @Override
        public GoodsSku[] newArray(int size) {
            return new GoodsSku[size];
        }
    };
}
