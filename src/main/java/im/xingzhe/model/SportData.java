/*
 * SportData chooses which metric a dashboard slot (its group) shows for a numeric sport type, and
 * holds that metric's display string. Construction and switchSportType run initData, which maps
 * group and sport type to a metric type, or to a list of options for GROUP_6. The chosen option
 * index is read from and saved to SharedManager per sport type. DisplayData turns one DisplayPoint
 * into formatted strings for every metric. updateData swaps in a new DisplayData and re-reads the
 * string for the current type, so value always reflects the latest snapshot.
 */
package im.xingzhe.model;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class SportData {

    /**
     * Placeholder strings shown before any point arrives; the two float ones double as
     * DecimalFormat patterns below.
     */
    private static final String DEFAULT_PACE = "0'00\"";
    private static final String DEFAULT_FLOAT_2 = "0.00";
    private static final String DEFAULT_FLOAT_1 = "0.0";
    private static final String DEFAULT_TIME = "00:00";
    private static final String DEFAULT_INT = "0";

    public static final int DATA_TYPE_SPEED = 0;
    public static final int DATA_TYPE_DISTANCE = 1;
    public static final int DATA_TYPE_DURATION = 2;
    public static final int DATA_TYPE_CALORIE = 3;
    public static final int DATA_TYPE_AVG_SPEED = 4;
    public static final int DATA_TYPE_MAX_SPEED = 5;
    public static final int DATA_TYPE_ELEVATION_GAIN = 6;
    public static final int DATA_TYPE_ALTITUDE = 7;
    public static final int DATA_TYPE_GRADIENT = 8;
    public static final int DATA_TYPE_PACE = 9;
    public static final int DATA_TYPE_AVG_PACE = 10;
    public static final int DATA_TYPE_MAX_PACE = 11;
    public static final int DATA_TYPE_STEP = 12;

    /**
     * Slot indexes handled by the switch in initData; a group outside 0 to 6 matches no case.
     */
    public static final int GROUP_0 = 0x00;
    public static final int GROUP_1 = 0x01;
    public static final int GROUP_2 = 0x02;
    public static final int GROUP_3 = 0x03;
    public static final int GROUP_4 = 0x04;
    public static final int GROUP_5 = 0x05;
    public static final int GROUP_6 = 0x06;

    /**
     * Replaced whole on each updateData and kept across switchSportType, so a sport-type change
     * re-reads the latest snapshot.
     */
    private DisplayData displayData;
    private int sportType;
    private int group;
    private int type;
    private String value;
    /**
     * Filled only for GROUP_6; every other group leaves it empty, so hasOptions is false for them.
     */
    private List<Integer> options;
    private int optionIndex = 0;

    public SportData(int group, int sportType) {
        this.group = group;
        options = new ArrayList<>();
        displayData = new DisplayData();
        initData(group, sportType);
    }

    /**
     * Clears options first, so re-running for a new sport type never appends to the old list; an
     * unknown group keeps the previous type, which is 0 (DATA_TYPE_SPEED) on first construction.
     */
    private void initData(int group, int sportType) {
        this.sportType = sportType;
        options.clear();
        switch (group) {
            case GROUP_0: // 速度
                if(sportType == 2){
                    type = DATA_TYPE_PACE;
                }else{
                    type = DATA_TYPE_SPEED;
                }
                break;
            case GROUP_1:
                type = DATA_TYPE_DISTANCE;
                break;
            case GROUP_2:
                type = DATA_TYPE_DURATION;
                break;
            case GROUP_3:
                if(sportType == 2){
                    type = DATA_TYPE_AVG_PACE;
                }else{
                    type = DATA_TYPE_AVG_SPEED;
                }
                break;

            case GROUP_4:
                // Sport types 1, 2 and 5 show calories here; all others show maximum speed.
                if(sportType == 2 || sportType == 1  || sportType == 5){
                    type = DATA_TYPE_CALORIE;//卡路里
                }else{
                    type = DATA_TYPE_MAX_SPEED;
                }
                break;

            case GROUP_5:
                if(sportType == 2){
                    type = DATA_TYPE_MAX_PACE;
                }else{
                    type = DATA_TYPE_ALTITUDE;
                }
                break;

            case GROUP_6:
                if(sportType == 2){
                    options.add(DATA_TYPE_ELEVATION_GAIN);//累计爬升
                    options.add(DATA_TYPE_ALTITUDE);
                    options.add(DATA_TYPE_STEP);//步数
                }else if(sportType == 1){
                    options.add(DATA_TYPE_ELEVATION_GAIN);
                    options.add(DATA_TYPE_STEP);
                    options.add(DATA_TYPE_GRADIENT);
                    options.add(DATA_TYPE_MAX_SPEED);
                }else if(sportType == 5){
                    options.add(DATA_TYPE_MAX_SPEED);
                    options.add(DATA_TYPE_ELEVATION_GAIN);
                }else {
                    options.add(DATA_TYPE_ELEVATION_GAIN);
                    options.add(DATA_TYPE_CALORIE);
                    options.add(DATA_TYPE_GRADIENT);
                }

                // The saved index is per sport type, so each sport type remembers its own choice.
                optionIndex = SharedManager.getInstance().getSportDataOptionIndex(sportType);
                // An index at or past the end falls back to 0, e.g. a saved 3 with sport type 5
                // (two options) picks index 0, MAX_SPEED.
                optionIndex = optionIndex < options.size() ?  optionIndex : 0;
                type = options.get(optionIndex);
                break;

            default:
                break;
        }
        // On construction displayData is freshly built, so this yields the default placeholder for
        // the type.
        value = displayData.getValue(type);
    }



    /**
     * True only for GROUP_6, since each of its lists holds at least two entries; a single option
     * would not count.
     */
    public boolean hasOptions() {
        return options != null && options.size() > 1;
    }

    public int getSportType() {
        return sportType;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public List<Integer> getOptions() {
        return options;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    /**
     * Does nothing for slots without choices; the new index is saved so a later initData for the
     * same sport type restores it.
     */
    public void swtichOption(int optionIndex) {
        if (!hasOptions()) {
            return;
        }

        // An index at or past the end wraps to 0, e.g. index 3 with the three options of sport
        // type 2 selects ELEVATION_GAIN.
        optionIndex = optionIndex >= options.size() ? 0 : optionIndex;
        this.optionIndex = optionIndex;
        SharedManager.getInstance().setSportDataOptionIndex(sportType, optionIndex);
        // The loop ends at the entry whose position equals the index, giving the same result as
        // options.get(optionIndex).
        for (int i = 0; i < options.size(); i++) {
            if (i == optionIndex) {
                type = options.get(i);
                value = displayData.getValue(type);
                return;
            }
        }
    }

    /**
     * Keeps the group and current displayData and rebuilds type, options and value for the new
     * sport type.
     */
    public void switchSportType(int sportType) {
        initData(group, sportType);
    }

    /**
     * A null point gives a DisplayData of placeholders.
     */
    public void updateData(DisplayPoint displayPoint) {
        displayData = new DisplayData(displayPoint);
        value = displayData.getValue(type);
    }

    /**
     * Formatted strings for all thirteen metric types, looked up by getValue.
     */
    public static class DisplayData {
        String speed;
        String distance;
        String duration;
        String calorie;
        String avgSpeed;
        String maxSpeed;
        String elevationGain;
        String altitude;
        String gradient;
        String pace;
        String avgPace;
        String maxPace;
        String step;

        /**
         * Patterns "0.0" and "0.00" print one and two decimals with at least one integer digit.
         */
        private DecimalFormat float1Format = new DecimalFormat(DEFAULT_FLOAT_1);
        private DecimalFormat float2Format = new DecimalFormat(DEFAULT_FLOAT_2);

        public DisplayData() {
            initData();
        }

        public DisplayData(DisplayPoint displayPoint) {
            if (displayPoint != null) {
                updateData(displayPoint);
            } else {
                initData();
            }
        }

        private void initData() {
            speed = DEFAULT_FLOAT_2;
            distance = DEFAULT_FLOAT_2;
            duration = DEFAULT_TIME;
            calorie = DEFAULT_INT;
            avgSpeed = DEFAULT_FLOAT_2;
            maxSpeed = DEFAULT_FLOAT_2;
            elevationGain = DEFAULT_FLOAT_1;
            altitude = DEFAULT_FLOAT_1;
            gradient = DEFAULT_FLOAT_1;
            pace = DEFAULT_PACE;
            avgPace = DEFAULT_PACE;
            maxPace = DEFAULT_PACE;
            step = DEFAULT_INT;
        }

        public void updateData(DisplayPoint displayPoint) {
            // Speeds are multiplied by 3.6, the factor from metres per second to kilometres per
            // hour, e.g. 5 gives "18.00".
            speed = float2Format.format(displayPoint.getSpeed(0) * 3.6);
            // Divided by 1000 before formatting, e.g. 12340 gives "12.34".
            distance = float2Format.format(displayPoint.getDistance(0) / 1000);
            // Duration is multiplied by 1000 before DateUtil.format, with the same mode argument 2
            // each time.
            duration = DateUtil.format(displayPoint.getDuration(0) * 1000, 2);
            // Calories are divided by 1000 and printed with String.valueOf, with no fixed decimal
            // pattern.
            calorie = String.valueOf(displayPoint.getCalorie(0) / 1000);
            avgSpeed = float2Format.format(displayPoint.getAvgSpeed(0) * 3.6);
            maxSpeed = float2Format.format(displayPoint.getMaxSpeed(0) * 3.6);
            elevationGain = float1Format.format(displayPoint.getElevationGain(0f));
            altitude = float1Format.format(displayPoint.getAltitude(0));
            // Rounded to one decimal by String.format using the default locale rather than by
            // float1Format.
            gradient = String.format(Locale.getDefault(), "%.1f", displayPoint.getGrade(0f));
            // Pace strings come from the raw speeds, before the 3.6 scaling, via
            // CommonUtil.formatPace.
            pace = CommonUtil.formatPace(displayPoint.getSpeed(0));
            avgPace = CommonUtil.formatPace(displayPoint.getAvgSpeed(0));
            maxPace = CommonUtil.formatPace(displayPoint.getMaxSpeed(0));
            step = String.valueOf(displayPoint.getSteps(0));
        }

        /**
         * Returns the string for a metric type; an unknown type yields "0".
         */
        public String getValue(int type) {
            String value = "0";
            switch (type) {
                case DATA_TYPE_ALTITUDE:
                    value = altitude;
                    break;
                case DATA_TYPE_AVG_SPEED:
                    value = avgSpeed;
                    break;
                case DATA_TYPE_CALORIE:
                    value = calorie;
                    break;
                case DATA_TYPE_DISTANCE:
                    value = distance;
                    break;
                case DATA_TYPE_DURATION:
                    value = duration;
                    break;
                case DATA_TYPE_ELEVATION_GAIN:
                    value = elevationGain;
                    break;
                case DATA_TYPE_GRADIENT:
                    value = gradient;
                    break;
                case DATA_TYPE_MAX_SPEED:
                    value = maxSpeed;
                    break;
                case DATA_TYPE_SPEED:
                    value = speed;
                    break;
                case DATA_TYPE_STEP:
                    value = step;
                    break;
                case DATA_TYPE_PACE:
                    value = pace;
                    break;
                case DATA_TYPE_AVG_PACE:
                    value = avgPace;
                    break;
                case DATA_TYPE_MAX_PACE:
                    value = maxPace;
                    break;
                default:
                    break;
            }

            return value;
        }
    }
}
