/*
 * Base class for charts that compare tracks one metric at a time. It maps section codes to raw
 * values, formatted text and axis labels, and it holds the selected section. Subclasses implement
 * onSectionChanged to redraw; setCurrentSection stores the section first and then calls it.
 */
package im.xingzhe.util.ui;

import android.content.Context;

import androidx.annotation.ColorInt;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;

import java.text.DecimalFormat;

public abstract class SegmentCompare {

    /**
     * Codes 0 to 3 also serve as indices into per-metric arrays. The altitude code -1 only picks a
     * label.
     */
    public static final int SECTION_TYPE_SPEED = 0;
    public static final int SECTION_TYPE_CADENCE = 1;
    public static final int SECTION_TYPE_HEARTRATE = 2;
    public static final int SECTION_TYPE_POWER = 3;
    public static final int SECTION_TYPE_ALTITUDE = -1;

    /**
     * One colour per compared track, taken in order, with five entries.
     */
    protected static final @ColorInt
    int[] colors = new int[]{
            0xaa7b1fa2,
            0xaae51c23,
            0xaa3b50ce,
            0xaa00796b,
            0xaae64a19
    };

    /**
     * One-decimal format for speed and power; the decimal separator follows the default locale.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    protected int currentSection;


    protected abstract void onSectionChanged(int section);


    /**
     * Speed is multiplied by 3.6, so 5 gives 18 (m/s to km/h). Altitude and any unknown code give
     * 0.
     */
    protected float getSectionValue(int sectionType, ITrackPoint point) {
        switch (sectionType) {
            case SECTION_TYPE_SPEED:
                // 速度
                return (float) point.getSpeed() * 3.6f;
            case SECTION_TYPE_CADENCE:
                // 踏频
                return point.getCadence();
            case SECTION_TYPE_HEARTRATE:
                // 心率
                return point.getHeartrate();
            case SECTION_TYPE_POWER:
                // 功率
                return (float) point.getPower();
            default:
                return 0f;
        }
    }

    /**
     * Speed 5 gives "18.0 km/h" and power 250 gives "250.0 w". Cadence and heart rate are appended
     * unformatted. Unknown codes give an empty string.
     */
    protected String getFormatSectionValue(int sectionType, ITrackPoint point) {
        switch (sectionType) {
            case SECTION_TYPE_SPEED:
                // 速度
                double speed = point.getSpeed() * 3.6f;
                return df.format(speed) + " km/h";
            case SECTION_TYPE_CADENCE:
                // 踏频
                return point.getCadence() + " rpm";
            case SECTION_TYPE_HEARTRATE:
                // 心率
                return point.getHeartrate() + " bpm";
            case SECTION_TYPE_POWER:
                // 功率
                return df.format(point.getPower()) + " w";
            default:
                return "";
        }
    }


    /**
     * Altitude has its own label here, though getSectionValue returns 0 for it.
     */
    protected String getLabel(int sectionType, Context context) {
        switch (sectionType) {
            case SECTION_TYPE_SPEED:
                return context.getString(R.string.workout_chart_axis_speed);
            case SECTION_TYPE_CADENCE:
                return context.getString(R.string.workout_chart_axis_cadence);
            case SECTION_TYPE_HEARTRATE:
                return context.getString(R.string.workout_chart_axis_heartrate);
            case SECTION_TYPE_POWER:
                return context.getString(R.string.workout_chart_axis_power);
            case SECTION_TYPE_ALTITUDE:
                return context.getString(R.string.workout_chart_axis_altitude);
            default:
                return "";
        }
    }

    /**
     * 设置数据显示区间
     *
     * @param current 当前区间
     */
    public void setCurrentSection(int current) {
        // Stored before the callback, so a subclass reading currentSection inside onSectionChanged
        // sees the new value.
        this.currentSection = current;
        onSectionChanged(current);
    }
}
