/*
 * Builds a theme from Android resources. A Builder collects resource ids under keys, and each
 * lookup resolves them through the app's Resources against an optional Resources.Theme. Entries
 * are tagged by kind, so a key added as a color cannot be read as a drawable, and missing entries
 * fall back to the caller's default color.
 */
package im.xingzhe.view.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import im.xingzhe.App;

import java.util.HashMap;

/**
 * 静态Theme实现
 */
public class StaticThemeImpl extends AbsThemeImpl {

    /**
     * Passed to every resource lookup so theme attributes inside the resources resolve; null when
     * the builder's setTheme was never called.
     */
    private Resources.Theme mNativeTheme;

    /**
     * Keeps the builder's map itself, not a copy, so entries appended to the same Builder after
     * build also appear in the built theme.
     */
    private StaticThemeImpl(@ThemeType int type,
                            String name,
                            boolean darkStyle,
                            int primaryColor,
                            int accentColor,
                            int iconColor,
                            HashMap<String, ThemeAttribute> attributes,
                            Resources.Theme nativeTheme) {
        super(type);
        this.name = name;
        this.darkStyle = darkStyle;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.iconColor = iconColor;
        attributeMap = attributes;
        mNativeTheme = nativeTheme;
    }


    public static class Builder {
        private int type;
        private String name;
        private int primaryColor;
        private int accentColor;
        private int iconColor;
        private boolean darkStyle;

        private HashMap<String, ThemeAttribute> attributeMap;
        private Resources.Theme theme;

        /**
         * Semantic colors here are color values, unlike the appended entries, which are resource
         * ids.
         */
        public Builder(int type,
                       String name,
                       boolean darkStyle,
                       @ColorInt int primaryColor,
                       @ColorInt int accentColor,
                       @ColorInt int iconColor) {
            this.type = type;
            this.name = name;
            this.darkStyle = darkStyle;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
            this.iconColor = iconColor;
            attributeMap = new HashMap<>();
        }

        /**
         * A repeated key replaces the earlier entry; val is autoboxed, so resource ids are stored
         * as Integer.
         */
        public Builder append(String key, int attrType, Object val) {
            ThemeAttribute attr = new ThemeAttribute(attrType, val);
            attributeMap.put(key, attr);
            return this;
        }

        public Builder appendColor(String key, @ColorRes int val) {
            return append(key, ITheme.RES_TYPE_COLOR, val);
        }

        public Builder appendColorList(String key, @ColorRes int val) {
            return append(key, ITheme.RES_TYPE_COLOR_LIST, val);
        }

        public Builder appendDrawable(String key, @DrawableRes int val) {
            return append(key, ITheme.RES_TYPE_DRAWABLE, val);
        }

        public Builder setTheme(Resources.Theme theme) {
            this.theme = theme;
            return this;
        }


        /**
         * Each call creates a new theme sharing this builder's map and theme.
         */
        public ITheme build() {
            return new StaticThemeImpl(
                    type, name, darkStyle, primaryColor, accentColor,
                    iconColor, attributeMap, theme);
        }

    }


    @Override
    public int getColor(String key, @ColorInt int defaultValue) {
        ThemeAttribute attribute = attributeMap.get(key);
        if (attribute == null || attribute.type != ITheme.RES_TYPE_COLOR || attribute.val == null) {
            return defaultValue;
        }

        // The stored Integer is a color resource id, resolved on each call with nothing cached.
        return App.getContext().getResources().getColor((Integer) attribute.val, mNativeTheme);
    }

    @Override
    public ColorStateList getColorList(String key, @ColorInt int defaultValue) {
        final ColorStateList defaultColorList = ColorStateList.valueOf(defaultValue);
        final ThemeAttribute attribute = attributeMap.get(key);
        if (attribute == null
                || (attribute.type != ITheme.RES_TYPE_COLOR && attribute.type != ITheme.RES_TYPE_COLOR_LIST)
                || attribute.val == null) {
            return defaultColorList;
        }
        // A plain color entry also works here, since getColorStateList accepts a simple color
        // resource and returns a single-color list.
        int colorRes = (int) attribute.val;
        return App.getContext().getResources().getColorStateList(colorRes, mNativeTheme);
    }

    @Override
    public Drawable getDrawable(String key, @ColorInt int defaultValue) {

        ThemeAttribute attribute = attributeMap.get(key);
        if (attribute == null || attribute.type != ITheme.RES_TYPE_DRAWABLE || attribute.val == null) {
            // Without a fallback color a missing drawable comes back as null.
            if (defaultValue == ITheme.DEFAULT_COLOR_NONE) {
                return null;
            } else {
                return new ColorDrawable(defaultValue);
            }
        }
        int drawableRes = (int) attribute.val;
        Drawable drawable;
        // An id that names no drawable makes ResourcesCompat throw Resources.NotFoundException
        // rather than return the default.
        drawable = ResourcesCompat.getDrawable(App.getContext().getResources(), drawableRes, mNativeTheme);
        return drawable;
    }
}
