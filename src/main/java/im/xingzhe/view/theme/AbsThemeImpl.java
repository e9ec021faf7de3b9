/*
 * Holds the state every theme shares: three semantic colors, a name, a dark flag, a type and a
 * key-to-attribute map that subclasses fill. The one-argument keyed getters pass
 * DEFAULT_COLOR_NONE to the two-argument forms, which subclasses implement to resolve colors,
 * color lists and drawables. The default-taking semantic color getters treat a stored 0 as unset.
 */
package im.xingzhe.view.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import java.util.HashMap;

public abstract class AbsThemeImpl implements ITheme {
    /** 语义化颜色 */
    protected int primaryColor;
    protected int accentColor;
    protected int iconColor;

    protected String name;
    protected boolean darkStyle;
    /**
     * One of the ITheme TYPE_ values, fixed by the constructor.
     */
    protected int type;

    /**
     * 属性映射
     */
    protected HashMap<String, ThemeAttribute> attributeMap;

    AbsThemeImpl(@ThemeType int type) {
        this.type = type;
    }

    @Override
    public boolean darkStyle() {
        return darkStyle;
    }

    @Override
    public int getColor(String key) {
        return getColor(key, ITheme.DEFAULT_COLOR_NONE);
    }

    @Override
    public ColorStateList getColorList(String key) {
        return getColorList(key, ITheme.DEFAULT_COLOR_NONE);
    }

    @Override
    public Drawable getDrawable(String key) {
        return getDrawable(key, ITheme.DEFAULT_COLOR_NONE);
    }

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int getResType(String key) {
        // attributeMap must already be set by the subclass; an unknown key reports RES_TYPE_NONE
        // rather than failing.
        final ThemeAttribute themeAttribute = attributeMap.get(key);
        if (themeAttribute == null) {
            return ITheme.RES_TYPE_NONE;
        }
        return themeAttribute.type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getThemeName() {
        return name;
    }

    @Override
    public @ColorInt
    int getPrimaryColor(@ColorInt int defaultValue) {
        // Because DEFAULT_COLOR_NONE is 0, a primary color of fully transparent black also falls
        // back, e.g. primaryColor 0 with defaultValue Color.RED returns red.
        if (primaryColor == ITheme.DEFAULT_COLOR_NONE) {
            return defaultValue;
        } else {
            return primaryColor;
        }
    }


    @Override
    public @ColorInt
    int getAccentColor(@ColorInt int defaultValue) {
        if (accentColor == ITheme.DEFAULT_COLOR_NONE) {
            return defaultValue;
        } else {
            return accentColor;
        }
    }

    @Override
    public @ColorInt
    int getIconColor(@ColorInt int defaultValue) {
        if (iconColor == ITheme.DEFAULT_COLOR_NONE) {
            return defaultValue;
        } else {
            return iconColor;
        }
    }
}
