/*
 * Maps integer sport type codes to drawable and string resources and to display settings. The icon
 * methods share one grouping: 1 and 4 are walking, 2 is running, 5 is swimming and 6 is skiing. 0
 * and 7 share other, 8, 11 and 12 share training, and any other code, including 3, falls to
 * cycling. getTypeTextRes splits the training group, getSportSelectionValue folds codes, and
 * usesPace picks out the walking and running codes.
 */
package im.xingzhe.util;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import im.xingzhe.R;

public class SportTypeResources {

    @DrawableRes
    public static int getSportSelectionWhiteIcon(int type) {
        // White focus variant of the tab icon; codes not listed, such as 3 or 9, get the cycling
        // icon.
        switch (type) {
            case 1:
            case 4:
                return R.drawable.tab_sport_walking_focus;
            case 2:
                return R.drawable.tab_sport_running_focus;
            case 5:
                return R.drawable.tab_sport_swimming_focus;
            case 6:
                return R.drawable.tab_sport_skiing_focus;
            case 0:
            case 7:
                return R.drawable.tab_sport_other_focus;
            case 8:
            case 11:
            case 12:
                return R.drawable.tab_sport_training_focus;
            default:
                return R.drawable.tab_sport_cycling_focus;
        }
    }

    @DrawableRes
    public static int getSportSelectedIcon(int type) {
        // Selected-state variant, with the same grouping as getSportSelectionWhiteIcon.
        switch (type) {
            case 1:
            case 4:
                return R.drawable.sport_type_selected_walking;
            case 2:
                return R.drawable.sport_type_selected_running;
            case 5:
                return R.drawable.sport_type_selected_swimming;
            case 6:
                return R.drawable.sport_type_selected_skiing;
            case 0:
            case 7:
                return R.drawable.sport_type_selected_other;
            case 8:
            case 11:
            case 12:
                return R.drawable.sport_type_selected_training;
            default:
                return R.drawable.sport_type_selected_cycling;
        }
    }

    /**
     * 获取整块运动类型图标
     * @param type
     * @return
     */
    @DrawableRes
    public static int getSportSelectionIcon(int type) {
        switch (type) {
            case 1:
            case 4:
                return R.drawable.sport_type_walking;
            case 2:
                return R.drawable.sport_type_running;
            case 5:
                return R.drawable.sport_type_swimming;
            case 6:
                return R.drawable.sport_type_skiing;
            case 0:
            case 7:
                return R.drawable.sport_type_other;
            case 8:
            case 11:
            case 12:
                return R.drawable.sport_type_training;
            default:
                return R.drawable.sport_type_cycling;
        }
    }

    /**
     * Folds codes that share a selection entry onto one value, matching the icon groups: 4 becomes
     * 1 and 7 becomes 0. Every other code, including 11 and 12, is returned as it is.
     */
    public static int getSportSelectionValue(int type) {
        switch (type) {
            case 4:
                return 1;
            case 7:
                return 0;
            default:
                return type;
        }
    }

    /** *************运动图表*********************/

    @DrawableRes
    public static int getHistoryTypeIcon(int type) {
        // History list variant; the cases are in a different order from the selection icons but
        // map to the same groups.
        switch (type) {
            case 1:
            case 4:
                return R.drawable.history_type_walking;
            case 2:
                return R.drawable.history_type_running;
            case 8:
            case 11:
            case 12:
                return R.drawable.history_type_training;
            case 5:
                return R.drawable.history_type_swimming;
            case 6:
                return R.drawable.history_type_skiing;
            case 0:
            case 7:
                return R.drawable.history_type_other;
            default:
                return R.drawable.history_type_cycling;
        }
    }

    @DrawableRes
    public static int getRoundTypeIcon(int type) {
        // Round badge variant, with the same grouping as getHistoryTypeIcon.
        switch (type) {
            case 1:
            case 4:
                return R.drawable.round_sport_type_walking;
            case 2:
                return R.drawable.round_sport_type_running;
            case 8:
            case 11:
            case 12:
                return R.drawable.round_sport_type_training;
            case 5:
                return R.drawable.round_sport_type_swimming;
            case 6:
                return R.drawable.round_sport_type_skiing;
            case 0:
            case 7:
                return R.drawable.round_sport_type_other;
            default:
                return R.drawable.round_sport_type_cycling;
        }
    }

    @StringRes
    public static int getTypeTextRes(int sportType) {
        // Unlike the icon methods, this gives 8, 11 and 12 separate labels, so 11 and 12 are named
        // apart while sharing the training icon.
        switch (sportType) {
            case 2:
                return R.string.running;
            case 8:
                return R.string.training;
            case 11:
                return R.string.indoor_cycling;
            case 12:
                return R.string.virtual_activity;
            case 1:
            case 4:
                return R.string.walking;
            case 5:
                return R.string.swimming;
            case 6:
                return R.string.skiing;
            case 0:
            case 7:
                return R.string.other_sport;
            default:
                // Covers 3 and any code not listed above.
                return R.string.cycling;
        }
    }

    /**
     * True only for 1, 2 and 4, the walking and running codes; all others, including 0, 7 and
     * unknown codes, return false.
     */
    public static boolean usesPace(int sportType) {
        switch (sportType) {
            case 1:
            case 2:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
