/*
 * Stores bike-place coupon flags and start times in the private preference file "bike_place_sp"
 * through one lazily created shared instance. Per-place entries use keys built from the place id
 * plus a suffix, list-wide entries use two fixed keys, and the purchase flag is keyed by the bare
 * current user id, so the three kinds of key do not overlap. Reads and writes go through the base
 * class's getBoolean, getLong and setValue.
 */
package im.xingzhe.manager;

import android.content.Context;

import im.xingzhe.App;

public class PlaceCouponSharedPreference extends BaseSharedPreference implements PreferenceStore{
    // bike place share preference
    private static final String KEY_NEW_BIKE_PLACE_DISCOUNT = "new_bike_place_discount"; // 车位列表是否有优惠
    private static final String KEY_BIKE_PLACE_DISCOUNT_TIME = "bike_place_discount_time";

    private static PlaceCouponSharedPreference placeCouponSharedManager;

    private PlaceCouponSharedPreference() {
        // Reaches the application through App.getContext(), so the first getInstance() call needs
        // the app context to exist.
        super(App.getContext().getSharedPreferences("bike_place_sp", Context.MODE_PRIVATE));
    }

    public static PlaceCouponSharedPreference getInstance() {
        // The outer null check skips locking once the instance exists; the inner check under the
        // class lock keeps two racing first callers from each building one.
        if (null == placeCouponSharedManager) {
            synchronized (PlaceCouponSharedPreference.class) {
                if (null == placeCouponSharedManager) {
                    placeCouponSharedManager = new PlaceCouponSharedPreference();
                }
            }
        }
        return placeCouponSharedManager;
    }

    /************************************新版车位优惠标识卡的数据********************************************/

    /**
     * 新版的车位是否显示了优惠
     * @param bikePlaceId 车位ID
     */
    public boolean isShowNewPlaceCoupon(long bikePlaceId) {
        return getBoolean(buildBooleanKey(bikePlaceId), false);
    }

    /**
     * 获取新版车位开始优惠的时间戳
     * @param bikePlaceId 车位ID
     */
    public long getBikePlaceCouponTime(long bikePlaceId) {
        // Falls back to the current clock when nothing was stored, so an unset place reads as
        // having started now, unlike the list-wide time, which defaults to 0.
        return getLong(buildLongKey(bikePlaceId), System.currentTimeMillis());
    }

    /**
     * 设置新版车位是否显示优惠标识卡
     * @param bikePlaceId                   新版车位ID
     * @param showNewPlaceCoupon            true：有优惠     false：无优惠
     */
    public void setShowNewPlaceCoupon(long bikePlaceId, boolean showNewPlaceCoupon) {
        setValue(buildBooleanKey(bikePlaceId), showNewPlaceCoupon);
    }

    /**
     * 设置车位优惠的开始时间戳值
     */
    public void setBikePlaceCouponTime(long bikePlaceId, long newBikePlaceCouponTime) {
        setValue(buildLongKey(bikePlaceId), newBikePlaceCouponTime);
    }

    private String buildLongKey(long bikePlaceId){
        // For place id 42 this gives "42time"; the boolean flag for the same place uses "42state",
        // so the two values never share a key.
        return String.valueOf(bikePlaceId) + "time";
    }

    private String buildBooleanKey(long bikePlaceId){
        return String.valueOf(bikePlaceId) + "state";
    }


    /**************************************以下功能用于记录用户是否购买过车位***********************************************/

    /**
     * 用户是否购买过车位
     * @return true：已经购买 false：未购买
     */
    public boolean userHaveBikePlace() {
        // The key is only the digits of the current user id, e.g. "42", so each account on the
        // device keeps its own flag, apart from the suffixed per-place keys.
        return getBoolean(String.valueOf(App.getContext().getUserId_2()), false);
    }

    /**
     * 设置用户是否购买过车位
     */
    public void setUserHaveBikePlace(boolean havePlace) {
        setValue(String.valueOf(App.getContext().getUserId_2()), havePlace);
    }

    /**
     * 车位列表页面是否有优惠
     */
    public boolean isNewBikePlaceListDiscount() {
        return getBoolean(KEY_NEW_BIKE_PLACE_DISCOUNT, false);
    }

    /**
     * 设置车位列表页面是否启用新版优惠标识
     * @param newBikePlaceDiscount 车位优惠标识
     */
    public void setNewBikePlaceListDiscount(boolean newBikePlaceDiscount){
        setValue(KEY_NEW_BIKE_PLACE_DISCOUNT, newBikePlaceDiscount);
    }

    /**
     * 获取车位列表优惠开始时间
     * @return 开始时间戳值
     */
    public long getBikePlaceListDiscountTime(){
        return getLong(KEY_BIKE_PLACE_DISCOUNT_TIME, 0L);
    }

    /**
     * 设置车位列表优惠开始时间
     * @param bikePlaceDiscountTime 优惠开始时间
     */
    public void setBikePlaceListDiscountTime(long bikePlaceDiscountTime){
        setValue(KEY_BIKE_PLACE_DISCOUNT_TIME, bikePlaceDiscountTime);
    }

}
