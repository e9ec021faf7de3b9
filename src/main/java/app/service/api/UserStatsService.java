package app.service.api;

import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.model.SessionGuard;

import rx.Observable;

/**
 * 用户数据
 */
public interface UserStatsService {

    /**
     * 请求用户信息
     */
    Observable<User> requestMyProfile(long userId);

    /**
     * 获取热力图信息
     */
    Observable<ServerCodeJson> getHeatRecordForDate(final String month);

    /**
     * 请求未读消息数量
     */
    Observable<Integer> requestUnreadNotificationCount();

    /**
     * 请求蓝牙绑定设备数据
     */
    Observable<Device> requestBoundBLEDevice(int sportType, SessionGuard sessionGuard);

    /**
     * 请求单车绑定数据
     */
    Observable<Device> requestBoundBiCiDevice(SessionGuard sessionGuard);

    /**
     * 查询本地总距离
     */
    Observable<Object[]> queryLocalTotalDistance(long userId, int dstart, long dend, long startTimestamp);

    /**
     * 请求广告弹窗
     */
    void requestAdShowStatus();

    /**
     * 获取最近上传打点结果
     */
    Observable<Integer> getRecentUploadTrackNum();

    /**
     * 重置最近上传打点结果
     */
    Observable<String> resetUploadTrackNum();
}
