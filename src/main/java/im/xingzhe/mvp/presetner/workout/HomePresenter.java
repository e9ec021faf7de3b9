/*
 * Extends BasePresenter with home screen duties: data and distance loading, lifecycle hooks,
 * Bluetooth and connection checks, banner click and close handling, and reporting device track
 * counts.
 */
package im.xingzhe.mvp.presetner.workout;

import android.content.Context;

import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.MineBanner;

public interface HomePresenter extends BasePresenter {

    void loadData();

    /** 初始化开关状态. */
    void requestAdShowStatusData();

    void onResume();

    void onPause();

    /**
     * checkBluetooth and isConnected return booleans directly. The void load methods return
     * nothing, so their results must reach the caller another way.
     */
    boolean checkBluetooth();

    boolean isConnected(int type);

    void loadLocalDistance(int userId);

    void clickBanner(Context context, ADBanner banner);

    /** 关闭Banner，记录下来，下次不再弹出. */
    void closeBanner(ADBanner banner);

    void clickMineBanner(Context context, MineBanner banner);

    /** 重置设备上传的最新骑行数据的上次成功的时间戳. */
    void resetUploadedTrackNumber();

    /** 获取设备上最新的未上传的骑行数据的数量，并上报服务器. */
    void requestNewestTrackNumber();

    /** 设置需要检测手机号码绑定状态. */
    void setNeedCheckMobile();

}
