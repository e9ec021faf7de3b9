/*
 * Keeps one process-wide cache of themes keyed by type id, all built for a single light or dark
 * style, with the classic theme as the fallback for missing types. getInstance builds it lazily
 * from the night-mode preference. loadThemes rebuilds the cache when the style changes or types
 * must be refreshed, and the getters refuse a style that differs from the cached one.
 */
package im.xingzhe.view.theme;

import android.util.SparseArray;

import im.xingzhe.manager.AppPreferences;

import java.util.List;

public class ThemeManager {

    /**
     * The types loadThemes fills when given no explicit list.
     */
    private static final int[] ALL_THEME_TYPE = new int[]{
            ITheme.TYPE_CLASSIC,
            ITheme.TYPE_CLASSIC_PRO,
            ITheme.TYPE_RUNNING,
            ITheme.TYPE_AUTO_DASHBOARD,
            ITheme.TYPE_WALKING,
            ITheme.TYPE_COMPASS
    };

    private static ThemeManager instance = null;

    private ITheme defaultTheme;
    private SparseArray<ITheme> themeCache;
    private boolean darkStyle;

    private ThemeManager(boolean dark) {
        themeCache = new SparseArray<>();
        darkStyle = dark;
        defaultTheme = ThemeFactory.create(ITheme.TYPE_CLASSIC, dark);
        themeCache.put(ITheme.TYPE_CLASSIC, defaultTheme);
    }

    public static ThemeManager getInstance() {
        // The first call reads the night-mode preference; release clears the instance so the next
        // call reads it again.
        if (instance == null) {
            instance = new ThemeManager(AppPreferences.getInstance().isNightMode());
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.themeCache.clear();
            instance = null;
        }
    }

    public ITheme getTheme(@ITheme.ThemeType int themeType, boolean darkStyle) {
        if (this.darkStyle != darkStyle) {
            // Callers must call loadThemes after a style switch; any lookup with the other style
            // throws until then.
            throw new IllegalStateException("Cannot found theme with current " + (this.darkStyle ? "dark" : "light") + " style (expected " + (darkStyle ? "dark" : "light") + " style). Did you call loadThemes after change night mode ?");
        }
        // A type not in the cache returns the classic default instead of null.
        return themeCache.get(themeType, defaultTheme);
    }

    public void loadThemes(List<Integer> forceReloadThemes, boolean darkStyle) {
        SparseArray<ITheme> oldCache = null;
        // A style change rebuilds only the default; all old themes are dropped, since none is
        // copied into oldCache.
        if (this.darkStyle != darkStyle) {
            defaultTheme = ThemeFactory.create(ITheme.TYPE_CLASSIC, darkStyle);
            this.darkStyle = darkStyle;
        } else {
            // With the same style, a copy of the old cache lets existing theme objects be reused
            // rather than recreated.
            if (themeCache.size() > 0) {
                oldCache = themeCache.clone();
            }
        }

        if (themeCache.size() > 0) {
            themeCache.clear();
        }
        // Classic is always the default, so the loops below skip it.
        themeCache.put(ITheme.TYPE_CLASSIC, defaultTheme);

        if (forceReloadThemes == null) {
            for (int type : ALL_THEME_TYPE) {
                if (themeCache.get(type) != null) {
                    continue;
                }
                ITheme theme = oldCache == null ? null : oldCache.get(type);
                if (theme == null) {
                    theme = ThemeFactory.create(type, darkStyle);
                }
                themeCache.put(type, theme);
            }
        } else {
            // Only listed types are kept. For example, the same style with [3] leaves classic plus
            // the running theme, reused from the old cache when present, and drops the rest.
            for (Integer type : forceReloadThemes) {
                if (themeCache.get(type) != null) {
                    continue;
                }
                ITheme theme = oldCache == null ? null : oldCache.get(type);
                if (theme == null) {
                    theme = ThemeFactory.create(type, darkStyle);
                }
                themeCache.put(type, theme);
            }
        }
    }

    public ITheme getTheme(@ITheme.ThemeType int themeType, boolean darkStyle, boolean createIfNull) {
        if (this.darkStyle != darkStyle) {
            throw new IllegalStateException("Cannot found theme with current " + (this.darkStyle ? "dark" : "light") + " style (expected " + (darkStyle ? "dark" : "light") + " style). Did you call loadThemes after change night mode ?");
        }
        ITheme theme = themeCache.get(themeType);
        // A type ThemeFactory does not know yields null, which is cached, and the default is
        // returned.
        if (createIfNull && theme == null) {
            theme = ThemeFactory.create(themeType, darkStyle);
            themeCache.put(themeType, theme);
        }
        if (theme == null) {
            return defaultTheme;
        } else {
            return theme;
        }

    }

}
