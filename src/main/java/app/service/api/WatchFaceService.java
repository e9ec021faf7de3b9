/*
 * Manages dashboard watch faces per user and sport type. It creates empty or default DashboardSlot
 * layouts, reads them locally or remotely, saves them and lists watch-face goods. Theme resource
 * loading and the unlock count are handled synchronously.
 */
package app.service.api;

import im.xingzhe.model.database.GoodsInfo;

import java.util.List;

import rx.Observable;

import sport.dashboard.DashboardSlot;

public interface WatchFaceService {

    /**
     * 从运动类型中获取对应的支持数据类型
     */
    int[] getSportDataTypes(int sportType);

    /**
     * Creates a slot without default data, unlike newDefaultWatchFace, and returns it directly.
     */
    DashboardSlot newEmptyWatchFace(int sportType, boolean show);

    /**
     * 新建一个默认运动数据
     */
    DashboardSlot newDefaultWatchFace(int sportType, boolean show);

    /**
     * 读取数据
     * @param usingLocal 是否使用本地数据
     */
    Observable<List<DashboardSlot>> getWatchFace(long userId, int sportType, boolean usingLocal);

    /**
     * 保存自定义表盘设置
     */
    Observable<Boolean> saveWatchFace(long userId, int sportType, List<DashboardSlot> dashboards);

    /**
     * Takes a slot number and a preview flag and emits a Boolean.
     */
    Observable<Boolean> checkPosToProfile(long userId, int slot, boolean checkPreview);


    @Deprecated
    Observable<String> downloadProfile(long userId, boolean checkPreview);


    Observable<List<GoodsInfo>> loadWatchFaceList();

    /**
     * 远程表盘数据请求函数
     */
    Observable<List<GoodsInfo>> requestWatchFaceList();

    /**
     * 加载表盘资源
     */
    void loadThemeResources(boolean onlyLocal, boolean forceReload);

    /**
     * 获取解锁数量
     */
    int getUnlockCount();

    /**
     * 读取缓存表盘数据
     */
    Observable<List<DashboardSlot>> loadCache(long userId, int sportType, boolean readLocal);
}
