package im.xingzhe.mvp.presetner.workout;

/**
 * Not a BasePresenter, so it declares no destroy.
 */
public interface DashboardThemePresenter{

    /**
     * 获取 Dashboard 主题信息.
     */
    void loadDashboardTheme();
}
