/*
 * Defines the contract views use to read a theme: keyed lookups for colors, color lists and
 * drawables with optional fallback colors, plus the three semantic colors, the dark flag, the type
 * and the name. The key strings index the attribute map, and RES_TYPE_ values tag what each entry
 * holds.
 */
package im.xingzhe.view.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ITheme {
    /**
     * Theme type ids; ThemeFactory builds a theme for each of these and returns null for any other
     * value.
     */
    int TYPE_CLASSIC = 1;
    int TYPE_CLASSIC_PRO = 2;
    int TYPE_RUNNING = 3;
    int TYPE_WALKING = 4;
    int TYPE_COMPASS = 5;

    int TYPE_AUTO_DASHBOARD = 100;

    String COLOR_PRIMARY = "theme_primary_color";
    String COLOR_ACCENT = "theme_accent_color";
    String COLOR_ICON_TINT = "theme_icon_tint_color";


    String DRAWABLE_NAME_DASHBOARD_BG = "sport_dashboard_bg";
    String DRAWABLE_DASHBOARD_SPORT_ITEM_EDIT_BG = "dashboard_sport_item_edit_bg";
    String DRAWABLE_DASHBOARD_THUMB_BG = "dashboard_thumb_bg";
    String COLOR_SPORT_FONT = "sport_font_color";
    String COLOR_SPORT_FONT_UNIT = "sport_font_unit_color";
    String COLOR_SPORT_FONT_CADENCE = "sport_cadence_font_color";
    String COLOR_SPORT_FONT_HEART_RATE = "sport_heart_rate_font_color";

    /**
     * Also means no fallback: getDrawable then returns null instead of a ColorDrawable.
     */
    int DEFAULT_COLOR_NONE = 0x0;

    /**
     * Tags stored in ThemeAttribute.type; lookups ignore an entry whose tag does not match the
     * requested kind.
     */
    int RES_TYPE_NONE = 0x0;
    int RES_TYPE_COLOR = 0x1;
    int RES_TYPE_COLOR_LIST = 0x2;
    int RES_TYPE_DRAWABLE = 0x3;

    @ColorInt
    int getColor(String key, @ColorInt int defaultValue);

    @ColorInt
    int getColor(String key);

    ColorStateList getColorList(String key, @ColorInt int defaultValue);

    ColorStateList getColorList(String key);

    Drawable getDrawable(String key, @ColorInt int defaultValue);

    Drawable getDrawable(String key);

    @ColorInt
    int getPrimaryColor();

    @ColorInt
    int getAccentColor();

    @ColorInt
    int getIconColor();

    @ColorInt
    int getPrimaryColor(@ColorInt int defaultValue);

    @ColorInt
    int getAccentColor(@ColorInt int defaultValue);

    @ColorInt
    int getIconColor(@ColorInt int defaultValue);

    @ResType
    int getResType(String key);

    boolean darkStyle();

    @ThemeType
    int getType();

    String getThemeName();

    /**
     * Marker annotations with no list of allowed values, so they document intent without
     * restricting the ints passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ThemeType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ResType {

    }


}
