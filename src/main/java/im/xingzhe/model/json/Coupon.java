/*
 * Parses a coupon from one of two server shapes: a plain coupon object, or a purchase record that
 * carries a "keycode". A purchase record nests the coupon under "acoupon" and adds the buyer and
 * purchase details. The constructor picks the shape and then derives state from the parsed flags,
 * so state always matches the fields read.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券信息
 */
public class Coupon {

    /**
     * 优惠券类型-普通
     */
    public static final int TYPE_NORMAL = 1;

    /**
     * 优惠券类型-保险
     */
    public static final int TYPE_INSURANCE = 2;

    /**
     * 优惠券状态-普通
     */
    public static final int STATE_COMMON = 0;

    /**
     * 优惠券状态-已兑换
     */
    public static final int STATE_PURCHASED = 1;

    /**
     * 优惠券状态-过期
     */
    public static final int STATE_EXPIRED = 2;

    /**
     * 优惠券状态-已使用
     */
    public static final int STATE_USED = 3;

    /**
     * 优惠券状态-已删除
     */
    public static final int STATE_DELETED = 4;

    public long couponId;
    public int type;
    public int credits;
    public int curStock;
    public int totalStock;
    public long createTime;
    public long startTime;
    public long endTime;
    public String title;
    public String description;
    public String useRule;
    public String headFileName;
    public String productFileName;
    public boolean isDeleted;

    /**
     * Both stay null for the plain shape; only parsePurchasedCoupon sets them.
     */
    public UserInfo userInfo;
    public PurchaseInfo purchaseInfo;

    /**
     * 券的状态，取值见 STATE_* 常量
     */
    public int state;

    /**
     * Uses the presence of "keycode" to tell the shapes apart: without it the object is read as a
     * plain coupon.
     */
    public Coupon(JSONObject acoupon) throws JSONException {
        String keycode = JsonValueUtils.getStringValue("keycode", acoupon);
        if (keycode == null) {
            parseCommonCoupon(acoupon);
        } else {
            parsePurchasedCoupon(acoupon);
        }

        // Must run after parsing, because it reads purchaseInfo and isDeleted.
        initState();
    }

    /**
     * Priority, case by case: a purchase that is used becomes STATE_USED even if also expired; one
     * only expired becomes STATE_EXPIRED; otherwise it is STATE_PURCHASED. A non-purchase becomes
     * STATE_DELETED if flagged deleted, else STATE_COMMON, so purchased coupons never show as
     * deleted.
     */
    private void initState() {
        if (purchaseInfo == null) {
            state = STATE_COMMON;
            if (isDeleted) {
                state = STATE_DELETED;
            }
        } else {
            state = STATE_PURCHASED;
            if (purchaseInfo.isUsed) {
                state = STATE_USED;
            } else if (purchaseInfo.isExpire) {
                state = STATE_EXPIRED;
            }
        }
    }

    /**
     * Reads the coupon's own fields; in the purchase shape it receives the nested "acoupon" object
     * instead of the root.
     */
    private void parseCommonCoupon(JSONObject acoupon) {
        // Coupon
        couponId = JsonValueUtils.getLongValue("acouponid", acoupon);
        type = JsonValueUtils.getIntegerValue("type", acoupon);
        credits = JsonValueUtils.getIntegerValue("credits", acoupon);
        curStock = JsonValueUtils.getIntegerValue("stock", acoupon);
        totalStock = JsonValueUtils.getIntegerValue("total_stock", acoupon);
        // Creation time of the coupon itself; the purchase time goes into purchaseInfo.createTime.
        createTime = JsonValueUtils.getLongValue("create_time", acoupon);
        startTime = JsonValueUtils.getLongValue("start_time", acoupon);
        endTime = JsonValueUtils.getLongValue("end_time", acoupon);
        title = JsonValueUtils.getStringValue("title", acoupon);
        description = JsonValueUtils.getStringValue("description", acoupon);
        useRule = JsonValueUtils.getStringValue("use_rule", acoupon);
        headFileName = JsonValueUtils.getStringValue("head_file_name", acoupon);
        productFileName = JsonValueUtils.getStringValue("product_file_name", acoupon);
        isDeleted = JsonValueUtils.getBooleanValue("deleted", acoupon);
    }

    private void parsePurchasedCoupon(JSONObject root) {
        // The coupon body sits under "acoupon", while the purchase fields below are read from the
        // root.
        JSONObject acoupon = JsonValueUtils.getObjectValue("acoupon", root);
        parseCommonCoupon(acoupon);

        // PurchasedUserInfo
        JSONObject user = JsonValueUtils.getObjectValue("user", root);
        userInfo = new UserInfo(user);

        purchaseInfo = new PurchaseInfo();

        // The root "id" is the purchase id; the coupon id comes from "acouponid" in the nested
        // object.
        purchaseInfo.purchaseId = JsonValueUtils.getLongValue("id", root);
        purchaseInfo.keycode = JsonValueUtils.getStringValue("keycode", root);
        purchaseInfo.createTime = JsonValueUtils.getIntegerValue("create_time", root);
        purchaseInfo.isUsed = JsonValueUtils.getBooleanValue("is_used", root);
        purchaseInfo.credits = JsonValueUtils.getIntegerValue("credits", root);
        // is_expire is an integer flag, and only 1 counts as expired; is_used is read as a
        // boolean.
        purchaseInfo.isExpire = JsonValueUtils.getIntegerValue("is_expire", root) == 1;
    }

    /**
     * An inner, non-static class, so each instance is tied to its enclosing Coupon; it is filled
     * from the purchase record's "user" object.
     */
    public class UserInfo {
        public long userId;
        public String username;
        public String avatar;
        public long totalDistance;
        public int totalCredits;

        public UserInfo(JSONObject user) {
            userId = JsonValueUtils.getLongValue("userid", user);
            username = JsonValueUtils.getStringValue("username", user);
            avatar = JsonValueUtils.getStringValue("avatar", user);
            totalDistance = JsonValueUtils.getLongValue("total_distance", user);
            totalCredits = JsonValueUtils.getIntegerValue("credits", user);
        }
    }

    /**
     * Its presence, not its contents, is what marks a coupon as purchased in initState.
     */
    public class PurchaseInfo {
        public long purchaseId;
        public String keycode;
        public long createTime;
        public boolean isUsed;
        public int credits;
        public boolean isExpire;
    }
}
