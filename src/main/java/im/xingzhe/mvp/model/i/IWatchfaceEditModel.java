/*
 * Combines Observable requests for IWatchFace lists with synchronous lock checks and Goods lookups
 * for one watch face, plus a release call.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.payment.Goods;
import im.xingzhe.mvp.view.watchface.IWatchFace;

import java.util.List;

import rx.Observable;

public interface IWatchfaceEditModel {
    Observable<List<IWatchFace>> requestWatchfaceList();

    Observable<List<IWatchFace>> unlock(List<IWatchFace> watchFaces);

    boolean isLocked(IWatchFace watchFace);

    Goods getGoodsInfo(IWatchFace watchFace);

    void release();
}
