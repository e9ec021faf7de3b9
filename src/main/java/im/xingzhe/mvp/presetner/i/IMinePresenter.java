/*
 * Presenter contract for data and per-sport-type distance loading, connection and Bluetooth
 * checks, refreshing and resetting track numbers, pause and resume hooks, and closing and clicking
 * ADBanner and MineBanner items.
 */
package im.xingzhe.mvp.presetner.i;

import android.content.Context;

import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.MineBanner;

public interface IMinePresenter extends IPresenter {

    void setNeedCheckMobile();

    void loadData();

    boolean checkBluetooth();

    void loadLocalDistance(int sportType);

    /**
     * 返回当前的连接状态，false 未连接， true 已连接
     */
    boolean isConnected(int sportType);

    void onResume();

    void onPause();

    /**
     * 请求最新的轨迹数
     */
    void requestNewestTrackNumber();

    /**
     * 重置上传轨迹数
     */
    void resetUploadedTrackNumber();

    void closeBanner(ADBanner banner);

    void clickBanner(Context context, ADBanner banner);

    void clickMineBanner(Context context, MineBanner banner);
}
