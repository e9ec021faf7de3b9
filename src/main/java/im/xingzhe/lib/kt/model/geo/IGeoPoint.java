package im.xingzhe.lib.kt.model.geo;

import android.os.Parcelable;

/**
 * A position tagged with its coordinate type: 0 earth (WGS-84), 1 common (GCJ-02), 2 Baidu.
 * The toX methods convert between the types; without copy they may return this same instance.
 */
public interface IGeoPoint extends I3DPoint, Parcelable {

    int getType();

    void setAltitude(double altitude);

    /**
     * Accuracy in metres, or null where the point does not carry one.
     */
    default Float getAccuracy() {
        return null;
    }

    default void setAccuracy(float accuracy) {
    }

    /**
     * Bearing in degrees, or null where the point does not carry one.
     */
    default Float getBearing() {
        return null;
    }

    default void setBearing(float bearing) {
    }

    IGeoPoint toEarth();

    IGeoPoint toCommon();

    default IGeoPoint toBaidu() {
        return toBaidu(false);
    }

    IGeoPoint toEarth(boolean copy);

    IGeoPoint toCommon(boolean copy);

    /**
     * Points that know no Baidu conversion answer as toType(2) does.
     */
    default IGeoPoint toBaidu(boolean copy) {
        return toType(2);
    }

    IGeoPoint toType(int type);
}
