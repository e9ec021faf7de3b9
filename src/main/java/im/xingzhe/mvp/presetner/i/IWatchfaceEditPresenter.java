package im.xingzhe.mvp.presetner.i;

import android.view.View;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.IWatchfaceEditView;
import im.xingzhe.mvp.view.watchface.IWatchFace;

import java.util.List;

/**
 * Presenter for Sport items picking and theme setting related to theme setting.
 * Especially Watchface Edit.
 */
public interface IWatchfaceEditPresenter extends IPresenter {

    /**
     * 进入watchface编辑模式
     *
     * @param editView
     */
    void startEditMode(IWatchfaceEditView editView);

    /**
     * 退出watchface编辑模式
     */
    void exitEditMode();

    /**
     * 是否在编辑模式下
     *
     * @return
     */
    boolean isEditMode();


    /**
     * Clone the source watchface into new watchface, which has same watchface ClassDef
     * and params
     *
     * @param srcWatchFace
     * @return new watchface
     */
    IWatchFace clone(IWatchFace srcWatchFace);

    /**
     * 选择了一个watchface样式
     *
     * @param pageIndex
     * @param watchface
     */
    void selectWatchfaceface(int pageIndex, IWatchFace watchface);

    /**
     * 在pageIndex页上显示watchface
     *
     * @param pageIndex
     * @param watchFace
     */
    void notifySetWatchface(int pageIndex, IWatchFace watchFace);

    /**
     * 选择了一个运动项目
     *
     * @param pageIndex  pageIndex所在页
     * @param position   第position个单元
     * @param sportItem
     * @param moreButton "更多"按钮，用户点击它请求更多类别！
     */
    void selectSportItem(int pageIndex,
                         int position,
                         ISportItem sportItem,
                         View moreButton);

    /**
     * 在pageIndex页上的第position的玻璃上显示 sportItemType
     *
     * @param pageIndex
     * @param position
     * @param sportItemType
     */
    void notifySetSportItem(int pageIndex, int position, int sportItemType);

    /**
     * 保存修改
     *
     * @param sportType             运动类型
     * @param watchFacePageModeList 所有页面数据
     */
    void saveSetting(int sportType, List<IWatchFace> watchFacePageModeList);

    /**
     * 返回主屏幕
     *
     * @return
     */
    boolean onBackPressed();

    /**
     * 更新表盘显示
     *
     * @param displayPoint
     */
    void refresh(DisplayPoint displayPoint);

    /**
     * 获取对应的SKU
     *
     * @param watchFace
     * @return
     */
    Goods getGoodsFor(IWatchFace watchFace);

    /**
     * Show watch-face unlock dialog.
     *
     * @param tobeSelected
     */
    void showUnlockDialog(List<IWatchFace> tobeSelected, boolean isBtnVisible);

    /**
     * Unlock watch-face for.
     *
     * @param goodsTypes
     */
    void unlock(int goodsTypes);

    /**
     * Overloads unlock(int goodsTypes); a List argument selects this version.
     */
    void unlock(List<IWatchFace> watchFaces);

    /**
     * 得到信用点售价
     * @param watchFace
     * @return
     */
    int getCreditsFor(IWatchFace watchFace);

    /**
     * 得到信用点总数
     * @return
     */
    int getTotalCredits();

    /**
     * Returns a per-watchface flag, alongside getCreditsFor and getTotalCredits.
     */
    boolean isLocked(IWatchFace watchFace);


    /**
     * 请求server所有信息display数据
     */
    void requestWatchFaceList();

    /**
     * 通知各个页面数据改变
     *
     * @param observer
     */
    void registerWatchfaceEditObserver(IWatchfaceEditObserver observer);

    /**
     * Counterpart of registerWatchfaceEditObserver; it takes the same observer type.
     */
    void unregisterWatchfaceEditObserver(IWatchfaceEditObserver observer);

    /**
     * The controller gets attach and detach callbacks with an IWatchfaceEditView, the same type
     * startEditMode takes.
     */
    void setWatchfaceEditViewController(IWatchfaceEditViewController controller);

    /**
     * Get sport-context according to current edit sport data type.
     * @return null if null.
     */
    ISportContext getSportContext();

    /**
     * Nested interfaces are implicitly public and static, so implementers need no presenter
     * instance.
     */
    interface IWatchfaceEditViewController {
        /**
         * Paired with onDetachedFromEditView; both receive the edit view.
         */
        void onAttachedToEditView(IWatchfaceEditView editView);

        void onDetachedFromEditView(IWatchfaceEditView editView);
    }

    /**
     * Callbacks mirror presenter methods: startEditMode, exitEditMode, notifySetWatchface,
     * notifySetSportItem and saveSetting.
     */
    interface IWatchfaceEditObserver {
        /**
         * Matches startEditMode on the presenter.
         */
        void onEnterEditMode();

        /**
         * Matches exitEditMode on the presenter.
         */
        void onExitEditMode();

        /**
         * @param pageIndex pageIndex所在页
         * @param watchface 设置watchface样式
         */
        void onSetWatchface(int pageIndex, IWatchFace watchface);

        /**
         * 在pageIndex页显示position上详细模式
         *
         * @param pageIndex
         * @param position
         * @param sportItemType
         */
        void onSetSportItem(int pageIndex, int position, int sportItemType);

        /**
         * Takes no arguments, unlike saveSetting, which gets the sport type and the page list.
         */
        void onSaveSetting();
    }
}
