/*
 * Turns a DisplayPoint into the display text of one numeric sport field, chosen by an int type
 * code fixed at construction. The constructor picks a DecimalFormat for the types that need one
 * and seeds value with a zero-like placeholder. update then recomputes value from the point before
 * handing over to the parent's update. A null point falls back to the same placeholder through
 * resetDefault, which subclasses override, so placeholder rules and live formatting sit in two
 * separate switches that must be kept in step when a type code is added.
 */
package im.xingzhe.model.sport;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 运动数据-数字项
 */
public class SportDigitalItem extends AbsSportItem implements ISportItem {

    /**
     * Placeholder strings chosen per type group in resetDefault and shown before any data arrives
     * or when the point is null.
     */
    private static final String DEFAULT_INT = "0";
    private static final String DEFAULT_FLOAT_1 = "0.0";
    private static final String DEFAULT_FLOAT_2 = "0.00";
    private static final String DEFAULT_TIME = "00:00";
    private static final String DEFAULT_PACE = "0'00\"";

    /**
     * Null for every type not listed in init; updateValue reads it only in cases that init covers,
     * so a new case that uses it needs a matching label in init.
     */
    private DecimalFormat decimalFormat;

    /**
     * init runs after the parent constructor, so a subclass override of resetDefault is invoked
     * from inside this constructor, before that subclass's own field initialisers have run.
     */
    public SportDigitalItem(ISportContext sportContext, int type) {
        super(sportContext, type);
        init(type);
    }

    private void init(int type){
        switch (type){
            // distance and speeds
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Two decimals, e.g. type 1 with a point speed of 5 gives 5 * 3.6 = 18.0, shown as
                // "18.00".
                decimalFormat = new DecimalFormat("0.00");
                break;
            // altitude, elevation, LTHT, NP and temperature
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 25:
            case 33:
            case 35:
            case 36:
            case 37:
            case 42:
            case 43:
            case 44:
                // One decimal for these types; type 12 is listed but its live text comes from
                // String.format instead.
                decimalFormat = new DecimalFormat("0.0");
                break;
        }
        // Seeds value so the item shows a placeholder before the first update.
        resetDefault(type);
    }

    /**
     * Package-private so subclasses can put their own placeholders first; types without a label,
     * including every integer field, fall back to "0", while 40 and 41 start as "-".
     */
    void resetDefault(int type){
        switch (type){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                value = DEFAULT_FLOAT_2;
                break;
            case 5:
            case 6:
            case 7:
                value = DEFAULT_TIME;
                break;
            case 8:
            case 9:
            case 10:
                value = DEFAULT_PACE;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 33:
            case 42:
            case 43:
            case 44:
                value = DEFAULT_FLOAT_1;
                break;
            case 40:
            case 41:
                value = "-";
                break;
            default:
                value = DEFAULT_INT;
        }
    }

    @Override
    public void update(DisplayPoint displayPoint, boolean notify) {
        // value is recomputed first so the parent's update, which receives the same notify flag,
        // works with the fresh text.
        updateValue(displayPoint);
        super.update(displayPoint, notify);
    }

    void updateValue(DisplayPoint displayPoint) {
        if(displayPoint == null){
            // A null point resets to the placeholder rather than formatting, through the
            // overridable resetDefault.
            resetDefault(type);
            return;
        }
        switch (type){
            case 0:
                // Divided by 1000 before formatting: 12340 becomes 12.34, shown as "12.34".
                value = decimalFormat.format(displayPoint.getDistance(0) / 1000);
                break;
            case 1:
                // Scaled by 3.6, the metres-per-second to kilometres-per-hour factor; cases 2 to 4
                // use the same factor.
                value = decimalFormat.format(displayPoint.getSpeed(0) * 3.6f);
                break;
            case 2:
                value = decimalFormat.format(displayPoint.getAvgSpeed(0) * 3.6f);
                break;
            case 3:
                value = decimalFormat.format(displayPoint.getMaxSpeed(0) * 3.6f);
                break;
            case 4:
                Double totalAvgSpeed = displayPoint.getTotalAvgSpeed();
                // Totals come back boxed and may be null; a missing total is formatted as zero,
                // the pattern every nullable getter below follows.
                value = decimalFormat.format((totalAvgSpeed != null)? totalAvgSpeed * 3.6f : 0.0);
                break;
            case 5:
                // Durations are multiplied by 1000 before DateTimeUtil.format, with 2 as its
                // second argument for cases 5 to 7 alike.
                value = DateTimeUtil.format(displayPoint.getDuration(0) * 1000, 2);
                break;
            case 6:
                Long totalTime = displayPoint.getTotalDuration();
                value = DateTimeUtil.format(((totalTime != null)? totalTime : 0) * 1000, 2);
                break;
            case 7:
                Long circleTime = displayPoint.getPauseDuration();
                value = DateTimeUtil.format(((circleTime != null)? circleTime : 0) * 1000, 2);
                break;
            case 8:
                // Pace text is built by CommonUtils.formatPace from the same raw speed that case 1
                // scales, without the 3.6 factor.
                value = CommonUtils.formatPace(displayPoint.getSpeed(0));
                break;
            case 9:
                value = CommonUtils.formatPace(displayPoint.getAvgSpeed(0));
                break;
            case 10:
                value = CommonUtils.formatPace(displayPoint.getMaxSpeed(0));
                break;
            case 11:
                value = decimalFormat.format(displayPoint.getAltitude(0));
                break;
            case 12:
                // Formatted with the default Locale, so the decimal separator follows the device
                // setting; 2.46 shows as "2.5" in an English locale.
                value = String.format(Locale.getDefault(), "%.1f", displayPoint.getGrade(0f));
                break;
            case 13:
                value = decimalFormat.format(displayPoint.getElevationGain(0f));
                break;
            case 14:
                Float avgElevationGain = displayPoint.getAvgElevationGain();
                value = decimalFormat.format((avgElevationGain != null)? avgElevationGain : 0f);
                break;
            case 15:
                Float avgElevationLoss = displayPoint.getAvgElevationLoss();
                value = decimalFormat.format((avgElevationLoss != null)? avgElevationLoss : 0f);
                break;
            case 16:
                Float maxElevationGain = displayPoint.getMaxElevationGain();
                value = decimalFormat.format((maxElevationGain != null)? maxElevationGain : 0f);
                break;
            case 17:
                Float maxElevationLoss = displayPoint.getMaxElevationLoss();
                value = decimalFormat.format((maxElevationLoss != null)? maxElevationLoss : 0f);
                break;
            case 18:
                // Cadence and heart rate are shown as plain integers through String.valueOf,
                // without the DecimalFormat.
                value = String.valueOf(displayPoint.getCadence(0));
                break;
            case 19:
                Integer avgCadence = displayPoint.getAvgCadence();
                value = String.valueOf((avgCadence != null)? avgCadence : 0);
                break;
            case 20:
                Integer maxCadence = displayPoint.getMaxCadence();
                value = String.valueOf((maxCadence != null)? maxCadence : 0);
                break;
            case 21:
                value = String.valueOf(displayPoint.getHeartrate(0));
                break;
            case 22:
                Integer avgHeartrate = displayPoint.getAvgHeartrate();
                value = String.valueOf((avgHeartrate != null)? avgHeartrate : 0);
                break;
            case 23:
                Integer maxHeartrate = displayPoint.getMaxHeartrate();
                value = String.valueOf((maxHeartrate != null)? maxHeartrate : 0);
                break;
            case 24:
                Float maxHeartratePer = displayPoint.getMaxHeartratePer();
                // The fraction is multiplied by 100 before one-decimal formatting: 0.853 becomes
                // "85.3"; case 32 does the same.
                value = String.format(Locale.getDefault(), "%.1f",
                        ((maxHeartratePer != null)? maxHeartratePer * 100 : 0f));
                break;
            case 25:
                Float heartrateLTHT = displayPoint.getHeartrateLTHT();
                value = decimalFormat.format((heartrateLTHT != null)? heartrateLTHT : 0f);
                break;
            case 26:
                // Math.round on a float yields an int, so power shows without decimals: 212.6
                // becomes "213".
                value = String.valueOf(Math.round(displayPoint.getPower(0f)));
                break;
            case 27:
                Float avgPower = displayPoint.getAvgPower();
                value = String.valueOf(Math.round((avgPower != null)? avgPower : 0f));
                break;
            case 28:
                Float maxPower = displayPoint.getMaxPower();
                value = String.valueOf(Math.round((maxPower != null)? maxPower : 0f));
                break;
            case 29:
                Float avg3sPower = displayPoint.getAvg3sPower();
                value = String.valueOf(Math.round((avg3sPower != null)? avg3sPower : 0f));
                break;
            case 30:
                Float avg10sPower = displayPoint.getAvg10sPower();
                value = String.valueOf(Math.round((avg10sPower != null)? avg10sPower : 0f));
                break;
            case 31:
                Float avg30sPower = displayPoint.getAvg30sPower();
                value = String.valueOf(Math.round((avg30sPower != null)? avg30sPower : 0f));
                break;
            case 32:
                Float powerFTPPer = displayPoint.getPowerFTPPer();
                value = String.format(Locale.getDefault(), "%.1f",
                        ((powerFTPPer != null)? powerFTPPer * 100 : 0f));
                break;
            case 33:
                Float powerNP = displayPoint.getPowerNP();
                value = decimalFormat.format((powerNP != null)? powerNP : 0f);
                break;
            case 34:
                Float powerTSS = displayPoint.getPowerTSS();
                value = String.valueOf(Math.round((powerTSS != null)? powerTSS : 0f));
                break;
            case 35:
                value = decimalFormat.format(displayPoint.getTemperature(0f));
                break;
            case 36:
                Float maxTemperature = displayPoint.getMaxTemperature();
                value = decimalFormat.format((maxTemperature != null)? maxTemperature : 0f);
                break;
            case 37:
                Float minTemperature = displayPoint.getMinTemperature();
                value = decimalFormat.format((minTemperature != null)? minTemperature : 0f);
                break;
            case 38:
                value = String.valueOf(displayPoint.getCalorie(0) / 1000);
                break;
            case 39:
                value = String.valueOf(displayPoint.getSteps(0));
                break;
            case 40:
                Float direction = displayPoint.getDirection();
                // Appends a degree sign after one decimal, e.g. 90 gives "90.0°".
                value = String.format(Locale.getDefault(), "%.1f°", ((direction != null)? direction : 0f));
                break;
            case 41:
                // Only marks whether an azimuth is present: empty text when it is, "-" when it is
                // not.
                value = (displayPoint.getAzimuth() != null)? "" : "-";
                break;
            case 42:
                Double maxAltitude = displayPoint.getMaxAltitude();
                value = decimalFormat.format((maxAltitude != null)? maxAltitude : 0.0);
                break;
            case 43:
                Double minAltitude = displayPoint.getMinAltitude();
                value = decimalFormat.format((minAltitude != null)? minAltitude : 0.0);
                break;
            case 44:
                Float elevationLoss = displayPoint.getElevationLoss();
                value = decimalFormat.format((elevationLoss != null)? elevationLoss : 0f);
                break;
            default:
                // Unknown type codes show "-" here, whereas resetDefault gives them "0" for a null
                // point.
                value = "-";
                break;
        }
    }
}
