/*
 * Holds one measurement as decimal strings in a metric slot and a British slot, with unit naming
 * the slot that came from the source. Subclasses supply onMetric and onBritish, which fill one
 * slot from the other. toMetric and toBritish call them lazily, at most once per empty slot, and
 * getValue runs both before reading, so conversion happens on first read. Values come out as
 * strings, floats or truncated ints, optionally scaled by ten.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * desc   :  处理运动手表配置信息单位需要二义性的问题，例如体重和身高等 可以在metric和british间进行转换
 */
public abstract class SprintDecimal implements Parcelable {
    /**
     * The two-string constructor never sets this, so objects built that way stay at 0 and count as
     * metric-sourced.
     */
    @PersonalSettings.UNIT
    protected int unit;

    protected String toMetric;
    protected String toBritish;

    /**
     * 转换为公制单位
     */
    public abstract void onMetric();

    /**
     * 转换为英制单位
     */
    public abstract void onBritish();

    /**
     * @param metric  公制单位的值
     * @param british 英制单位的值
     * @param isMul   是否乘10
     * @param isDiv   不乘10时是否除10
     */
    public SprintDecimal(String metric, String british, boolean isMul, boolean isDiv) {
        // 初始化数据
        if (metric != null) {
            float metricVal = Float.parseFloat(metric);
            // isMul wins over isDiv. Both pass through float and String.valueOf, so "6.5" with
            // isMul becomes "65.0". The plain path uses the float's exact binary value, so "170"
            // stays "170".
            toMetric = ((isMul) ? new BigDecimal(String.valueOf(metricVal * 10f)): (isDiv) ? new BigDecimal(String.valueOf(metricVal / 10f)) : new BigDecimal(metricVal)).toString();
        }
        if (british != null) {
            float britishVal = Float.parseFloat(british);
            // This path builds the BigDecimal the same way as the metric one.
            toBritish = ((isMul) ? new BigDecimal(String.valueOf(britishVal * 10f)) : (isDiv) ? new BigDecimal(String.valueOf(britishVal / 10f)) : new BigDecimal(britishVal)).toString();
        }
    }

    public SprintDecimal(String val, @PersonalSettings.UNIT int unit) {
        this(val, unit, false, false);
    }

    /**
     * Parses val directly as a BigDecimal, so its scale is kept and no float rounding occurs. Both
     * flags may apply together: "12" with both set gives 120 and then 12.0.
     */
    public SprintDecimal(String val, @PersonalSettings.UNIT int unit, boolean isMul, boolean isDiv) {
        this.unit = unit;

        BigDecimal bigDecimal = new BigDecimal(val);
        if(isMul) {
            bigDecimal = bigDecimal.multiply(BigDecimal.TEN);
        }

        if(isDiv) {
            // Moving the point keeps every digit, so "12" gives 1.2 and "125" gives 12.5.
            bigDecimal = bigDecimal.movePointLeft(1);
        }

        // Only unit 0 or 1 fills a slot; any other unit leaves both slots null.
        toMetric = (unit == 0) ? bigDecimal.toString() : null;
        toBritish = (unit == 1) ? bigDecimal.toString() : null;
    }

    /**
     * Copies the unit and both slot strings, including any already filled by conversion.
     */
    public SprintDecimal(SprintDecimal obj) {
        this.unit = obj.unit;
        this.toMetric = obj.toMetric;
        this.toBritish = obj.toBritish;
    }

    /**
     * Reads in the same order writeToParcel writes: unit, metric, British.
     */
    protected SprintDecimal(Parcel in) {
        unit = in.readInt();
        toMetric = in.readString();
        toBritish = in.readString();
    }

    /**
     * 获取公制单位的值
     */
    public final SprintDecimal toMetric() {
        // Converts only when the source unit is not metric and the slot is still empty, so a value
        // set or converted earlier is reused; returns this so calls can chain.
        if(unit != 0) {
            if(toMetric == null) {
                onMetric();
            }
        }
        return this;
    }

    /**
     * 获取英制单位的值
     */
    public final SprintDecimal toBritish() {
        if(unit != 1) {
            if(toBritish == null) {
                onBritish();
            }
        }
        return this;
    }

    /**
     * 设置公制单位的值
     */
    public void setMetric(String metric) {
        // Replaces only this slot; a British value already converted from the old metric value is
        // left unchanged.
        this.toMetric = metric;
    }

    /**
     * 设置英制单位的值
     */
    public void setBritish(String british) {
        this.toBritish = british;
    }

    /**
     * 根据指定单位获取值
     */
    public String getValue(@PersonalSettings.UNIT int unit, boolean isMul) {
        toMetric();
        toBritish();
        // Any unit other than 0 reads the British slot. With isMul, "17.5" becomes "175.0".
        String val = (unit == 0) ? toMetric : toBritish;
        BigDecimal bigDecimal = new BigDecimal(val);
        return (isMul ? bigDecimal.multiply(BigDecimal.TEN) : bigDecimal).toString();
    }

    /**
     * 指定单位转换为浮点型
     */
    public float toFloatValue(@PersonalSettings.UNIT int unit) {
        return toFloatValue(unit, false);
    }

    public float toFloatValue(@PersonalSettings.UNIT int unit, boolean isMul) {
        return new BigDecimal(getValue(unit, isMul)).floatValue();
    }

    /**
     * 指定单位转换为int型处理
     */
    public int toIntValue(@PersonalSettings.UNIT int unit, boolean isMul) {
        // intValue drops the fraction, so "65.9" gives 65.
        return new BigDecimal(getValue(unit, isMul)).intValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SprintDecimal that = (SprintDecimal) o;

        if (unit != that.unit) return false;
        // Slots are compared as strings, so "170" and "170.0" differ. An object whose second slot
        // has been filled by conversion also no longer equals an otherwise identical one whose
        // slot has not.
        if (toMetric != null ? !toMetric.equals(that.toMetric) : that.toMetric != null)
            return false;
        return toBritish != null ? toBritish.equals(that.toBritish) : that.toBritish == null;
    }

    @Override
    public int hashCode() {
        int result = unit;
        result = 31 * result + (toMetric != null ? toMetric.hashCode() : 0);
        result = 31 * result + (toBritish != null ? toBritish.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unit);
        dest.writeString(toMetric);
        dest.writeString(toBritish);
    }
}
