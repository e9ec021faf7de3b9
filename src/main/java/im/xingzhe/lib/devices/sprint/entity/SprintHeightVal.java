/*
 * Height in centimetres (metric) or feet (British). The constructors only pass through to
 * SprintDecimal, and the two overrides supply the conversions it calls lazily. Parcel handling is
 * inherited, and CREATOR rebuilds instances through the Parcel constructor.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;

import java.math.BigDecimal;

/**
 * desc   : 身高转换处理 cm(公制) <--> ft(英制)
 */
public class SprintHeightVal extends SprintDecimal {

    public SprintHeightVal(String val, @PersonalSettings.UNIT int unit) {
        super(val, unit);
    }

    public SprintHeightVal(SprintDecimal obj) {
        super(obj);
    }

    protected SprintHeightVal(Parcel in) {
        super(in);
    }

    public SprintHeightVal(String val, @PersonalSettings.UNIT int unit, boolean isMul, boolean isDiv) {
        super(val, unit, isMul, isDiv);
    }

    public SprintHeightVal(String metric, String british, boolean isMul, boolean isDiv) {
        super(metric, british, isMul, isDiv);
    }

    @Override
    public void onMetric() {
        // BigDecimal multiplication adds the scales of its operands, so 6 ft gives 6 × 30.48 =
        // "182.88".
        toMetric = new BigDecimal(toBritish).multiply(new BigDecimal("30.48")).toString();
    }

    @Override
    public void onBritish() {
        // 170 cm gives 170 × 0.0328 = "5.5760" ft.
        toBritish = new BigDecimal(toMetric).multiply(new BigDecimal("0.0328")).toString();
    }

    /**
     * Parcelable requires this so Android can rebuild a SprintHeightVal, rather than the abstract
     * base, from a parcel.
     */
    public static final Creator<SprintHeightVal> CREATOR = new Creator<SprintHeightVal>() {
        @Override
        public SprintHeightVal createFromParcel(Parcel in) {
            return new SprintHeightVal(in);
        }

        @Override
        public SprintHeightVal[] newArray(int size) {
            return new SprintHeightVal[size];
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
