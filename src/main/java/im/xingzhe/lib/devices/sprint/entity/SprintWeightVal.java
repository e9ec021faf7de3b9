/*
 * Weight value that keeps a metric and a British string form and converts between them with
 * BigDecimal arithmetic; construction and Parcel handling pass straight through to SprintDecimal.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class SprintWeightVal extends SprintDecimal {
    public SprintWeightVal(String metric, String british, boolean canModify, boolean optional) {
        super(metric, british, canModify, optional);
    }

    public SprintWeightVal(String val, @PersonalSettings.UNIT int unit) {
        super(val, unit);
    }

    public SprintWeightVal(String val, @PersonalSettings.UNIT int unit, boolean canModify, boolean optional) {
        super(val, unit, canModify, optional);
    }

    public SprintWeightVal(SprintDecimal clone) {
        super(clone);
    }

    @Override
    public void onBritish() {
        // British from metric by a factor of 2.2: "70" gives "154.0", since the BigDecimal product
        // takes the sum of the operands' scales.
        this.toBritish = new BigDecimal(toMetric).multiply(new BigDecimal("2.2")).toString();
    }

    @Override
    public void onMetric() {
        // Factor 0.45 turns "154.0" into "69.300", so converting 70 there and back does not return
        // 70; non-numeric text throws NumberFormatException.
        this.toMetric = new BigDecimal(toBritish).multiply(new BigDecimal("0.45")).toString();
    }

    protected SprintWeightVal(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which leaves all reading to
     * SprintDecimal.
     */
    public static final Parcelable.Creator<SprintWeightVal> CREATOR = new Parcelable.Creator<SprintWeightVal>() {
        @Override
        public SprintWeightVal createFromParcel(Parcel in) {
            return new SprintWeightVal(in);
        }

        @Override
        public SprintWeightVal[] newArray(int size) {
            return new SprintWeightVal[size];
        }
    };
}
