/*
 * Declares a presenter contract whose one extra call requests watch face goods.
 */
package im.xingzhe.mvp.presetner.i;

public interface SportWatchFaceTransactionPresenter extends IPresenter{

    void requestWatchFaceGoods();

}
