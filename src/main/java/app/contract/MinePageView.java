/*
 * Personal page view fed by several independent results: user info, pro permissions, local
 * distance and time totals, heat records, banners, and upload and unread counts.
 */
package app.contract;

import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.MineBanner;
import im.xingzhe.model.json.ServerCodeJson;

import dialog.LoadingToastView;

public interface MinePageView extends LoadingToastView {
    void getHeatRecordForDate(ServerCodeJson serverCodeJson);
    void onRefreshMyInfo(User user);
    void onLocalDistance(double totalSportDistance, long totalSportTime);
    void onLoadFinished();
    void onLoadProInfo(ProPerms proPerms, User user);
    void requestEnableBluetooth();
    /**
     * Both banner callbacks carry a success flag beside the banner, so a failed load is reported
     * through the same method.
     */
    void onShowMineBanner(boolean success, MineBanner banner);
    void onShowRecentUploadTrackNum(int num);
    void onShowBanner(boolean success, ADBanner banner);
    void onUnreadNotificationCount(int unreadCount);
}
