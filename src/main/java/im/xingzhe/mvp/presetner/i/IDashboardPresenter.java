package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.mvp.view.watchface.IWatchFace;

/**
 * ISportPresenter already extends IPresenter. Through it, this contract also carries init,
 * release, start/stop sport and destroy().
 */
public interface IDashboardPresenter extends IPresenter, ISportPresenter {
    /**
     * Returns the model type BleConnectionState.
     */
    BleConnectionState getBleConnectionState();

    /**
     * Check/Update current sport type.
     */
    void checkSportState();

    /**
     * Load normal dashboard Mvp.
     */
    void loadDashboard();

    /**
     *  Do backup dashboard theme styles.
     */
    void saveDataTypes();

    /**
     * Resume/Reset dashboard theme styles.
     */
    void refreshDashboardThemeStyle(boolean isCurrentDashboard);

    /**
     * Create new dashboard theme.
     * @param type Theme type
     * @return Dashboard theme.
     */
    IWatchFace newDefault(int type);

    /**
     * Takes no arguments; it sits beside loadDashboard as a separate step.
     */
    void initView();


    /**
     * Switch sport type (Bike/Run).
     * @param newSportType
     */
    void switchSportType(int newSportType);

    /**
     *
     * @return Current sport type.
     */
    int getSportType();

    /**
     * Resume sport type.
     */
    @Override
    void onResume();

    /**
     * Reset sport type.
     */
    @Override
    void onPause();

    /**
     * Check if there's an unfinished activity.
     */
    void checkLastWorkout();


}
