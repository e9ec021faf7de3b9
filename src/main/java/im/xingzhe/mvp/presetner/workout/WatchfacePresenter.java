/*
 * Coordinates watch face editing for dashboard slots: goods and credit lookups, locking and
 * unlocking, entering and leaving edit mode, choosing watch faces and sport items, and saving per
 * sport type. Edit-mode listeners register and unregister through WatchfaceEditObserver. One
 * controller is set through WatchfaceEditViewController. Each select method has a notifySet
 * counterpart that carries the same positions.
 */
package im.xingzhe.mvp.presetner.workout;

import android.view.View;

import sport.dashboard.DashboardSlot;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.SportWatchfaceView;

import java.util.List;

public interface WatchfacePresenter extends BasePresenter {

    Goods getGoodsFor(DashboardSlot slot);

    void requestWatchFaceList();

    int getTotalCredits();

    int getCreditsFor(DashboardSlot slot);

    /**
     * Overloaded to unlock either one watch face position or a list of slots.
     */
    void unlock(int watchfacePosition);

    void unlock(List<DashboardSlot> transferDashboardSlots);

    void refresh(DisplayPoint displayPoint);

    void setWatchfaceEditViewController(WatchfaceEditViewController controller);

    void registerWatchfaceEditObserver(WatchfaceEditObserver observer);

    void unregisterWatchfaceEditObserver(WatchfaceEditObserver observer);

    /**
     * Only startEditMode takes the SportWatchfaceView; exitEditMode and isEditMode take no
     * arguments.
     */
    void startEditMode(SportWatchfaceView view);

    void exitEditMode();

    boolean isEditMode();

    void selectWatchfaceface(int watchfacePosition, DashboardSlot slot);

    void notifySetWatchface(int watchfacePosition, DashboardSlot slot);

    void selectSportItem(int sportItemPosition, int watchfacePosition, ISportItem sportItemOrigin, View clickView);

    void notifySetSportItem(int sportItemPosition, int watchfacePosition, int sportItemId);

    ISportContext getSportContext();

    void saveSetting(int sportType, List<DashboardSlot> dashboardSlots);

    /**
     * 检查配置是否改变，如果改变，是否没有保存，弹出对话框提示用户保存并退出.
     */
    boolean onBackPressed();

    /**
     * 复制 DashboardSlot，保存其中的数据项名称.
     */
    DashboardSlot clone(DashboardSlot item);

    boolean isLocked(DashboardSlot slot);

    void showUnlockDialog(List<DashboardSlot> transferDashboardSlots, boolean isWatchfaceSetting);

    /**
     * Nested contract with callbacks for attaching to and detaching from the edit view.
     */
    interface WatchfaceEditViewController {
        void onAttachedToEditView(SportWatchfaceView view);

        void onDetachedFromEditView(SportWatchfaceView view);
    }

    interface WatchfaceEditObserver {
        void onEnterEditMode();

        void onExitEditMode();

        void onSaveSetting();

        /**
         * This is the only default method in the observer, with an empty body, so observers need
         * not override it.
         */
        default void onSaveSettingFailed() {

        }

        /**
         * Carries an int sportType, which notifySetSportItem does not take.
         */
        void onSetSportItem(int sportType, int sportItemPosition, int sportItemId);

        void onSetWatchface(int watchfacePosition, DashboardSlot slot);
    }
}
