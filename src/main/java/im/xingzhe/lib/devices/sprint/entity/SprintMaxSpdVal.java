/*
 * Maximum speed in km/h (metric) or miles per hour (British). The constructors only forward to
 * SprintDecimal, and the two overrides provide the factors it applies when the other slot is first
 * read.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;

import java.math.BigDecimal;

/**
 * desc   : 最大速度转换处理 km/h(公制) <--> miles/h(英制)
 */
public class SprintMaxSpdVal extends SprintDecimal {
    public SprintMaxSpdVal(String val, @PersonalSettings.UNIT int unit) {
        super(val, unit);
    }

    public SprintMaxSpdVal(SprintDecimal obj) {
        super(obj);
    }

    protected SprintMaxSpdVal(Parcel in) {
        super(in);
    }

    public SprintMaxSpdVal(String val, @PersonalSettings.UNIT int unit, boolean isMul, boolean isDiv) {
        super(val, unit, isMul, isDiv);
    }

    public SprintMaxSpdVal(String metric, String british, boolean isMul, boolean isDiv) {
        super(metric, british, isMul, isDiv);
    }

    @Override
    public void onMetric() {
        // 10 mph gives 10 × 1.60 = "16.00" km/h; the product keeps the factor's two decimal
        // places.
        toMetric = new BigDecimal(toBritish).multiply(new BigDecimal("1.60")).toString();
    }

    @Override
    public void onBritish() {
        // 30 km/h gives "18.60" mph. The two factors are not exact inverses, so converting that
        // back gives 18.60 × 1.60 = 29.7600.
        toBritish = new BigDecimal(toMetric).multiply(new BigDecimal("0.62")).toString();
    }

    public static final Creator<SprintMaxSpdVal> CREATOR = new Creator<SprintMaxSpdVal>() {
        @Override
        public SprintMaxSpdVal createFromParcel(Parcel in) {
            return new SprintMaxSpdVal(in);
        }

        @Override
        public SprintMaxSpdVal[] newArray(int size) {
            return new SprintMaxSpdVal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
