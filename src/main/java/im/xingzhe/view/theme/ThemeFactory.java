/*
 * Builds the built-in resource-backed themes for each type id in light or dark style. create picks
 * the name and semantic colors per type. It then adds a shared set of dashboard background and
 * font color entries plus the sport-item edit drawable, and returns null for types it does not
 * know.
 */
package im.xingzhe.view.theme;

import android.graphics.Color;

import im.xingzhe.R;

public class ThemeFactory {
    /**
     * The dashboard background key is added as a color entry, so getColor resolves it and
     * getDrawable for it returns the fallback. Cadence and heart-rate colors match in both styles;
     * only background, font and unit colors change.
     */
    private static void appendCommonAttrs(StaticThemeImpl.Builder builder, boolean isDark) {
        if (isDark) {
            builder.appendColor(ITheme.DRAWABLE_NAME_DASHBOARD_BG, R.color.theme_classic_dark_bg);
            builder.appendColor(ITheme.COLOR_SPORT_FONT, R.color.theme_classic_dark_font);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_UNIT, R.color.theme_classic_dark_font_unit);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_CADENCE, R.color.theme_classic_cadence);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_HEART_RATE, R.color.theme_classic_heart_rate);
        } else {
            builder.appendColor(ITheme.DRAWABLE_NAME_DASHBOARD_BG, R.color.theme_classic_bg);
            builder.appendColor(ITheme.COLOR_SPORT_FONT, R.color.theme_classic_font);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_UNIT, R.color.theme_classic_font_unit);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_CADENCE, R.color.theme_classic_cadence);
            builder.appendColor(ITheme.COLOR_SPORT_FONT_HEART_RATE, R.color.theme_classic_heart_rate);
        }
    }

    /**
     * Chooses by type, not by style: the pro type gets dark font colors on a separate background
     * color, and any other type gets the light classic set.
     */
    private static void appendProCommonAttrs(StaticThemeImpl.Builder builder, @ITheme.ThemeType int type) {
        switch (type){
            case ITheme.TYPE_CLASSIC_PRO:
                // Same font, unit, cadence and heart-rate colors as the dark classic set; only the
                // background differs.
                builder.appendColor(ITheme.DRAWABLE_NAME_DASHBOARD_BG, R.color.color_2e373e);
                builder.appendColor(ITheme.COLOR_SPORT_FONT, R.color.theme_classic_dark_font);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_UNIT, R.color.theme_classic_dark_font_unit);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_CADENCE, R.color.theme_classic_cadence);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_HEART_RATE, R.color.theme_classic_heart_rate);
                break;
            case ITheme.TYPE_CLASSIC:
            default:
                builder.appendColor(ITheme.DRAWABLE_NAME_DASHBOARD_BG, R.color.theme_classic_bg);
                builder.appendColor(ITheme.COLOR_SPORT_FONT, R.color.theme_classic_font);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_UNIT, R.color.theme_classic_font_unit);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_CADENCE, R.color.theme_classic_cadence);
                builder.appendColor(ITheme.COLOR_SPORT_FONT_HEART_RATE, R.color.theme_classic_heart_rate);
                break;
        }
    }


    /**
     * Every light theme uses primary rgb(51,51,51) and icon rgb(128,128,128), every dark theme
     * uses white for both, and all share accent rgb(22,175,249). For example create(TYPE_RUNNING,
     * true) yields "running_dark" with darkStyle true.
     */
    public static ITheme create(final @ITheme.ThemeType int type, boolean isDark) {
        StaticThemeImpl.Builder builder = null;
        switch (type) {
            case ITheme.TYPE_CLASSIC:
                // Light and dark variants differ only in name, dark flag, and primary and icon
                // colors.
                if (isDark) {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_CLASSIC, "classic_dark"
                            , true, Color.WHITE, Color.rgb(22, 175, 249), Color.WHITE);
                } else {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_CLASSIC, "classic"
                            , false, Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                }
                break;
            // The pro theme ignores isDark and is always built light, with darkStyle false.
            case ITheme.TYPE_CLASSIC_PRO:
                builder = new StaticThemeImpl.Builder(ITheme.TYPE_CLASSIC_PRO, "classic_pro"
                        , false, Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                // This edit drawable is appended again below for every type with the same
                // resource, so the later put replaces it.
                builder.appendDrawable(ITheme.DRAWABLE_DASHBOARD_SPORT_ITEM_EDIT_BG, R.drawable.sport_item_edit_state);
                break;
            case ITheme.TYPE_RUNNING:
                if (isDark) {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_RUNNING, "running_dark"
                            , true, Color.WHITE, Color.rgb(22, 175, 249), Color.WHITE);
                } else {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_RUNNING, "running"
                            , false, Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                }
                break;
            case ITheme.TYPE_WALKING:
                if (isDark) {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_WALKING, "walking_dark"
                            , true, Color.WHITE, Color.rgb(22, 175, 249), Color.WHITE);
                } else {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_WALKING, "walking"
                            , false, Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                }
                break;
            case ITheme.TYPE_COMPASS:
                if (isDark) {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_COMPASS, "compass_dark"
                            , true, Color.WHITE, Color.rgb(22, 175, 249), Color.WHITE);
                } else {
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_COMPASS, "compass"
                            , false, Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                }
                break;
            // This case has no break and falls into default, which only breaks, so the chosen
            // builder is kept.
            case ITheme.TYPE_AUTO_DASHBOARD:
                if (isDark){
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_AUTO_DASHBOARD, "auto_classic_dark"
                            , true , Color.WHITE, Color.rgb(22, 175, 249), Color.WHITE);
                }else{
                    builder = new StaticThemeImpl.Builder(ITheme.TYPE_AUTO_DASHBOARD, "auto_classic"
                            , false , Color.rgb(51, 51, 51), Color.rgb(22, 175, 249), Color.rgb(128, 128, 128));
                }
            default:
                break;
        }

        // Only the pro type takes the type-based set; every other type takes the set chosen by
        // isDark.
        if (builder != null) {
            if (type == ITheme.TYPE_CLASSIC_PRO){
                appendProCommonAttrs(builder, type);
            }else {
                appendCommonAttrs(builder, isDark);
            }
            builder.appendDrawable(ITheme.DRAWABLE_DASHBOARD_SPORT_ITEM_EDIT_BG, R.drawable.sport_item_edit_state);
            return builder.build();
        }
        // Reached for any id outside the cases above, e.g. 6 or 99.
        return null;
    }
}
