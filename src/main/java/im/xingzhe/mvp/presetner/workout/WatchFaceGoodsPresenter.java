/*
 * Declares one watch face goods request plus the inherited destroy.
 */
package im.xingzhe.mvp.presetner.workout;

public interface WatchFaceGoodsPresenter extends BasePresenter {

    void requestWatchFaceGoods();

}
