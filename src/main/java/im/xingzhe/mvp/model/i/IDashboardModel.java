/*
 * Declares the data side of watch-face dashboards: checking profile positions, reading sport data
 * types, loading watch faces from cache or the network, creating default or empty faces, saving
 * them per user and sport type, and loading theme resources and watch-face goods lists.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.mvp.view.watchface.IWatchFace;

import java.util.List;

import rx.Observable;

public interface IDashboardModel {

    /**
     * 判断一个位置是否有效
     * @param userId
     * @param position
     * @param exclude
     * @return
     */
    Observable<Boolean> checkPosToProfile(long userId, int position, boolean exclude);

    @Deprecated
    Observable<String> downloadProfile(long userId, boolean cache);

    /**
     * getUnlockCount and getSportDataTypes return plain values rather than Observables, so they
     * answer synchronously on the caller's thread.
     */
    int getUnlockCount();


    int[] getSportDataTypes(int sportType);

    Observable<List<IWatchFace>> loadCache(long userId, int sportType, boolean ios);

    Observable<List<IWatchFace>> getWatchFace(long userId, int sportType, boolean ios);

    IWatchFace newDefaultWatchFace(int sportType, boolean ios);

    IWatchFace newEmptyWatchFace(int sportType, boolean ios);

    Observable<Boolean> saveWatchFace(long userId, int sportType, List<IWatchFace> faces);

    void loadThemeResources(boolean tryDownload, boolean pullOld);

    Observable<List<GoodsInfo>> loadWatchFaceList();

    Observable<List<GoodsInfo>> requestWatchFaceList();


}
