/*
 * Declares the data calls behind the user's own screen: saving settings, finding bound Bluetooth
 * and BiCi devices through Subscribers, fetching the profile, summing local distance over a time
 * range, and reading or resetting the recent upload track count.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ServerCodeJson;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 我的界面Model
 */

public interface IMineModel {

    /**
     * 保存用户的一些开关配置和个人资料
     * @param maps
     */
    void updateUserSettings(Map<String, Object> maps);

    

    /**
     * 请求已经连接的Keepgo设备
     */
    void requestBoundBLEDevice(int type, Subscriber<Device> subscriber);

    void requestBoundBiCiDevice(Subscriber<Device> subscriber);

    Observable<User> requestMyProfile(long userId);

    Observable<Object[]> queryLocalTotalDistance(long userId, int sportType, long startTime, long endTime);

    Observable<Integer> getRecentUploadTrackNum();

    Observable<String> resetUploadTrackNum();

    Observable<ServerCodeJson> getHeatRecordForDate(String key);
}
