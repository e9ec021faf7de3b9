/*
 * Keeps bike-place flags and times in the bike_place_sp preference file through the cached store
 * of its base class. Per-place entries use the place id plus a suffix as key, global entries use
 * fixed keys, and the owns-a-place flag is keyed by the current user id alone. A single instance
 * is created lazily with double-checked locking.
 */
package im.xingzhe.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import im.xingzhe.App;

public class BikePlaceSettings extends BaseSharedPreference implements PreferenceStore {

    private static BikePlaceSettings instance;

    private static final String NEW_DISCOUNT_KEY = "new_bike_place_discount";
    private static final String DISCOUNT_TIME_KEY = "bike_place_discount_time";

    @NonNull
    private String stateKey(long bikePlaceId) {
        // For example, place 42 uses "42state" here and "42time" for its time, both distinct from
        // a bare user-id key such as "42".
        return String.valueOf(bikePlaceId) + "state";
    }

    @NonNull
    private String timeKey(long bikePlaceId) {
        return String.valueOf(bikePlaceId) + "time";
    }

    private BikePlaceSettings() {
        super(App.getContext().getSharedPreferences("bike_place_sp", Context.MODE_PRIVATE));
    }

    public static BikePlaceSettings getInstance() {
        if (null == BikePlaceSettings.instance) {
            synchronized (BikePlaceSettings.class) {
                if (null == instance) {
                    instance = new BikePlaceSettings();
                }
            }
        }
        return BikePlaceSettings.instance;
    }

    public long getBikePlaceCouponTime(long bikePlaceId) {
        // When unset, the current time is returned. The base class caches that default, so later
        // reads keep returning the first read's time until a value is set.
        return this.getLong(timeKey(bikePlaceId), System.currentTimeMillis());
    }

    public long getBikePlaceListDiscountTime() {
        return this.getLong(DISCOUNT_TIME_KEY, 0);
    }

    public boolean isNewBikePlaceListDiscount() {
        return this.getBoolean(NEW_DISCOUNT_KEY, false);
    }

    public boolean isShowNewPlaceCoupon(long bikePlaceId) {
        return this.getBoolean(stateKey(bikePlaceId), false);
    }

    public void setBikePlaceCouponTime(long bikePlaceId, long newBikePlaceCouponTime) {
        this.setValue(timeKey(bikePlaceId), newBikePlaceCouponTime);
    }

    public void setBikePlaceListDiscountTime(long bikePlaceDiscountTime) {
        this.setValue(DISCOUNT_TIME_KEY, bikePlaceDiscountTime);
    }

    public void setNewBikePlaceListDiscount(boolean newBikePlaceDiscount) {
        this.setValue(NEW_DISCOUNT_KEY, newBikePlaceDiscount);
    }

    public void setShowNewPlaceCoupon(long bikePlaceId, boolean showNewPlaceCoupon) {
        this.setValue(stateKey(bikePlaceId), showNewPlaceCoupon);
    }

    public void setUserHaveBikePlace(boolean havePlace) {
        // The key is the user id as a plain decimal string, so each user on the device has a
        // separate flag.
        this.setValue(String.valueOf(App.getContext().getUserId_2()), havePlace);
    }

    public boolean userHaveBikePlace() {
        return this.getBoolean(String.valueOf(App.getContext().getUserId_2()), false);
    }
}
