/*
 * Lists the watch faces offered in a store, checks whether one is locked, unlocks a list of them
 * and looks up the Goods for one.
 */
package app.service.api;

import im.xingzhe.model.payment.Goods;

import java.util.List;

import rx.Observable;

import sport.dashboard.DashboardSlot;

public interface WatchFaceStoreService {

    /**
     * 请求表盘列表
     */
    Observable<List<DashboardSlot>> requestWatchfaceList();

    /**
     * 判断是否锁定
     */
    boolean isLocked(DashboardSlot dashboardSlot);

    /**
     * 表盘解锁
     */
    Observable<List<DashboardSlot>> unlock(List<DashboardSlot> dashboardSlots);

    /**
     * 获取商品信息
     */
    Goods getGoodsInfo(DashboardSlot dashboardSlot);

    void release();
}
