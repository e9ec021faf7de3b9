package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.MineBanner;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.base.IUIDelegate;

public interface IMineView extends IUIDelegate {

    void onLoadFinished();

    /**
     * Called when local user info refresh done.
     *
     * @param self User info
     */
    void onRefreshMyInfo(User self);

    /**
     * Called when mine distance data gets.
     *
     * @param distance distance in mileage system
     * @param sportTime sport duration time
     */
    void onLocalDistance(double distance, long sportTime);

    /**
     * Call this when show banner.
     *
     * @param show show banner if true
     */
    void onShowBanner(boolean show, ADBanner banner);

    void onShowMineBanner(boolean show, MineBanner banner);

    /**
     * Same signature as IWorkoutDetailView.getHeatRecordForDate, so one implementation can serve
     * both views.
     */
    void getHeatRecordForDate(ServerCodeJson recordItem);

    void requestEnableBluetooth();

    /**
     * num is the count of recently uploaded tracks for the view to show.
     */
    void onShowRecentUploadTrackNum(int num);
}
