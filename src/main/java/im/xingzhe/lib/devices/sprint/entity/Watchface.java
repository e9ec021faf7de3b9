/*
 * Catalogue of watch-face data fields: grid-slot keys for nine positions, item-type codes, and a
 * static list of index-title pairs loaded from a string-array resource. load must run before the
 * lookups, which otherwise see an empty list. destroy clears the list so that the next load reads
 * the resource again. getItemType groups raw field indices into item types and leaves 36 and 37
 * unmapped, which matches the indices load skips.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import im.xingzhe.lib.devices.sprint.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Watchface {
    public static final String GRID_1 = "1th";

    public static final String GRID_2 = "2th";

    public static final String GRID_3 = "3th";

    public static final String GRID_4 = "4th";

    public static final String GRID_5 = "5th";

    public static final String GRID_6 = "6th";

    public static final String GRID_7 = "7th";

    public static final String GRID_8 = "8th";

    public static final String GRID_9 = "9th";

    public static final int INVALID_INDEX = -1;

    /**
     * Process-wide cache shared by every caller; filled by load and emptied by destroy.
     */
    private static final List<DataField> items = new ArrayList<>();

    public static void destroy() {
        items.clear();
    }

    @WatchfaceIndexKey
    public static String keyOf(int index) {
        switch (index) {
            case 0 : return GRID_1;
            case 1 : return GRID_2;
            case 2 : return GRID_3;
            case 3 : return GRID_4;
            case 4 : return GRID_5;
            case 5 : return GRID_6;
            case 6 : return GRID_7;
            case 7 : return GRID_8;
            case 8 : return GRID_9;
        }

        return "";
    }

    @Retention(value = RetentionPolicy.SOURCE)
    @StringDef({GRID_1, GRID_2, GRID_3, GRID_4, GRID_5, GRID_6, GRID_7, GRID_8, GRID_9})
    public @interface WatchfaceIndexKey {}

    /** 不明确的 类型 */
    public static final int ITEM_TYPE_INVALID = -1;

    /** 距离 */
    public static final int ITEM_TYPE_DISTANCE = 1;

    /** 速度 */
    public static final int ITEM_TYPE_SPEED = 2;

    /** 时间 */
    public static final int ITEM_TYPE_TIEM = 3;

    /** 坐标 */
    public static final int ITEM_TYPE_LATITUDE = 4;

    /** 心率 */
    public static final int ITEM_TYPE_HEARTRATE = 5;

    /** 转速 */
    public static final int ITEM_TYPE_CANDENCE = 6;

    public static final int ITEM_TYPE_POWER = 7;

    /** 卡里路 */
    public static final int ITEM_TYPE_CALORIES = 8;

    /** 温度 */
    public static final int ITEM_TYPE_TEMPERATURE = 9;

    /** other */
    public static final int ITEM_TYPE_OTHER = 10;

    @Retention(value = RetentionPolicy.SOURCE)
    @IntDef({ITEM_TYPE_INVALID, ITEM_TYPE_SPEED, ITEM_TYPE_DISTANCE, ITEM_TYPE_HEARTRATE, ITEM_TYPE_LATITUDE,
            ITEM_TYPE_CANDENCE, ITEM_TYPE_POWER, ITEM_TYPE_CALORIES, ITEM_TYPE_TEMPERATURE, ITEM_TYPE_TIEM, ITEM_TYPE_OTHER})
    public @interface WatchfaceItemType {}

    /**
     * @param displayContentConfigIndex
     * @return {@link #ITEM_TYPE_DISTANCE}、{@link #ITEM_TYPE_SPEED}、{@link #ITEM_TYPE_TIEM}、
     * {@link #ITEM_TYPE_LATITUDE}、{@link #ITEM_TYPE_HEARTRATE}、{@link #ITEM_TYPE_CANDENCE}、
     * {@link #ITEM_TYPE_POWER}、{@link #ITEM_TYPE_CALORIES}、{@link #ITEM_TYPE_TEMPERATURE}、
     * {@link #ITEM_TYPE_OTHER}、{@link #ITEM_TYPE_INVALID}
     */
    @WatchfaceItemType
    public static int getItemType(int displayContentConfigIndex) {
        // Indices with no case keep this value, e.g. 0, 36, 37 and anything above 46.
        int type = ITEM_TYPE_INVALID;

        // Groups are not contiguous: 45 joins the speed group, 46 the time group, and 39 to 42
        // join 29 to 35 in the power group.
        switch (displayContentConfigIndex) {
            case 1:
            case 2:
            case 3:
            case 45:
                type = ITEM_TYPE_SPEED;
                break;
            case 4:
            case 5:
            case 6:
            case 46:
                type = ITEM_TYPE_TIEM;
                break;
            case 7:
                type = ITEM_TYPE_DISTANCE;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                type = ITEM_TYPE_LATITUDE;
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                type = ITEM_TYPE_HEARTRATE;
                break;
            case 23:
            case 24:
            case 25:
                type = ITEM_TYPE_CANDENCE;
                break;
            case 26:
            case 27:
            case 28:
                type = ITEM_TYPE_TEMPERATURE;
                break;
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 39:
            case 40:
            case 41:
            case 42:
                type = ITEM_TYPE_POWER;
                break;
            case 38:
                type = ITEM_TYPE_CALORIES;
                break;
            case 43:
            case 44:
                type = ITEM_TYPE_OTHER;
                break;
        }

        return type;
    }

    public static void load(Context context) {
        // Only an empty list is filled, so repeated calls add no duplicates; to reload after a
        // resource change, call destroy first.
        if (items.isEmpty()) {
            String[] watchFaceTitles = context.getResources().getStringArray(R.array.sprint_watchface_item_title);

            // indices start at 1; titles at indices 36 and 37 are not added
            int index = 1;
            String title;
            // index runs one ahead of i, and both still advance on skipped entries. So array
            // position 37 gets index 38, and the list holds two fewer entries than the array once
            // the array has 37 or more titles.
            for (int i = 0; i < watchFaceTitles.length; i++, index++) {
                if (index == 36 || index == 37) {
                    continue;
                }

                title = watchFaceTitles[i];
                items.add(new DataField(index, title));
            }
        }
    }

    public static int getSize() {
        return items.size();
    }

    public static int indexOfTitle(String title) {
        for (DataField field : items) {
            // Linear search returning the first match; a null title throws NullPointerException.
            if (title.equals(field.getTitle())) {
                return field.getIndex();
            }
        }

        return INVALID_INDEX;
    }

    public static String titleOfIndex(int index) {
        // Negative values, INVALID_INDEX included, return null, as do an unloaded list and indices
        // absent from it such as 36.
        if (index < 0 || index == INVALID_INDEX) {
            return null;
        }

        if (items.isEmpty()) {
            return null;
        }

        for (DataField field : items) {
            if (index == field.getIndex()) {
                return field.getTitle();
            }
        }

        return null;
    }

    public static String[] getTitles() {
        // Titles come out in load order, so array position is not the field index: with 36 and 37
        // skipped, position 35 holds the title of index 38.
        String[] titles = new String[items.size()];

        int i = 0;
        for (DataField field : items) {
            titles[i++] = field.getTitle();
        }

        return titles;
    }
}
