/*
 * Maps an integer sport-type code to the Android drawable or string resource id used in different
 * UI spots: the sport picker, its selected state, focused tabs, titles, history rows and round
 * history badges. Each method is an independent switch with no shared state. Codes 0, 1, 2, 5, 6
 * and 8 have their own resources in every method, and any other code falls back to the cycling
 * resource. Only getTypeTextRes also knows 11 and 12. Adding a sport type means adding a case to
 * each method, or the new type shows as cycling.
 */
package im.xingzhe.util;

import im.xingzhe.R;

/**
 * 运动类型图片资源工具类
 */
public class SportTypeResUtil {

    /**
     * 运动定位界面 运动类型的图标 selector + icon
     */
    public static int getSportSelectionIcon(int sportType) {
        // Any value not listed, including negative or unknown codes, reaches default and gets the
        // cycling icon; for example 11 returns sport_type_cycling.
        switch (sportType) {
            case 8:
                return R.drawable.sport_type_training;
            case 6:
                return R.drawable.sport_type_skiing;
            case 2:
                return R.drawable.sport_type_running;
            case 5:
                return R.drawable.sport_type_swimming;
            case 1:
                return R.drawable.sport_type_walking;
            case 0:
                return R.drawable.sport_type_other;
            default:
                return R.drawable.sport_type_cycling;
        }
    }

    /**
     * 选中的运动定位 运动类型的图标 selector + background
     */
    public static int getSportSelectedIcon(int sportType) {
        // Same code set as getSportSelectionIcon, so an icon and its selected variant always
        // describe the same sport for a given code.
        switch (sportType) {
            case 8:
                return R.drawable.sport_type_selected_training;
            case 6:
                return R.drawable.sport_type_selected_skiing;
            case 2:
                return R.drawable.sport_type_selected_running;
            case 5:
                return R.drawable.sport_type_selected_swimming;
            case 1:
                return R.drawable.sport_type_selected_walking;
            case 0:
                return R.drawable.sport_type_selected_other;
            default:
                return R.drawable.sport_type_selected_cycling;
        }
    }

    /**
     * 选中的tab icon
     */
    public static int getSportSelectionWhiteIcon(int sportType) {
        // Returns the focused tab variant for the same codes; unknown codes again show cycling.
        switch (sportType) {
            case 8:
                return R.drawable.tab_sport_training_focus;
            case 6:
                return R.drawable.tab_sport_skiing_focus;
            case 2:
                return R.drawable.tab_sport_running_focus;
            case 5:
                return R.drawable.tab_sport_swimming_focus;
            case 1:
                return R.drawable.tab_sport_walking_focus;
            case 0:
                return R.drawable.tab_sport_other_focus;
            default:
                return R.drawable.tab_sport_cycling_focus;
        }
    }

    /**
     * 运动类型的文字标题
     */
    public static int getTypeTextRes(int sportType) {
        // Unlike the drawable lookups, this one has text for 12 and 11, so getTypeTextRes(11)
        // gives the indoor cycling title while getSportSelectionIcon(11) gives the plain cycling
        // icon.
        switch (sportType) {
            case 12:
                return R.string.virtual_activity;
            case 8:
                return R.string.training;
            case 11:
                return R.string.indoor_cycling;
            case 6:
                return R.string.skiing;
            case 2:
                return R.string.running;
            case 5:
                return R.string.swimming;
            case 1:
                return R.string.walking;
            case 0:
                return R.string.other_sport;
            default:
                return R.string.cycling;
        }
    }

    /**
     * 历史记录运动类型图标
     */
    public static int getHistoryTypeIcon(int sportType) {
        // Cases are listed in a different order than above, but a switch does not depend on case
        // order, so the mapping matches the other drawable lookups.
        switch (sportType) {
            case 2:
                return R.drawable.history_type_running;
            case 1:
                return R.drawable.history_type_walking;
            case 6:
                return R.drawable.history_type_skiing;
            case 5:
                return R.drawable.history_type_swimming;
            case 8:
                return R.drawable.history_type_training;
            case 0:
                return R.drawable.history_type_other;
            default:
                return R.drawable.history_type_cycling;
        }
    }

    /**
     * 历史记录运动类型圆形小图标
     */
    public static int getRoundTypeIcon(int sportType) {
        // Same mapping as getHistoryTypeIcon, but returns the round badge drawables; unknown codes
        // get the cycling badge.
        switch (sportType) {
            case 2:
                return R.drawable.round_sport_type_running;
            case 1:
                return R.drawable.round_sport_type_walking;
            case 6:
                return R.drawable.round_sport_type_skiing;
            case 5:
                return R.drawable.round_sport_type_swimming;
            case 8:
                return R.drawable.round_sport_type_training;
            case 0:
                return R.drawable.round_sport_type_other;
            default:
                return R.drawable.round_sport_type_cycling;
        }
    }

}
