package im.xingzhe.mvp.presetner.i;

/**
 * Not an IPresenter; no destroy() is declared here.
 */
public interface IDashboardThemePresenter {

    /**
     * Load personal dashboard styles.
     */
    void loadDashboardTheme();
}
