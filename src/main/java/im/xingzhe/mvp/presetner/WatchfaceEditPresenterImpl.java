/*
 * Runs a watch-face editing session on the sport dashboard. startEditMode binds an edit view and
 * loads edit-mode theme resources; exitEditMode reverses that and releases the repository; destroy
 * cancels tracked subscriptions and then leaves edit mode. Actions from the view are either passed
 * on to the edit view (selection, unlock dialog) or broadcast to registered WatchfaceEditObserver
 * instances (field and face changes, save results, entering and leaving edit mode). Saving rejects
 * any locked face, then writes through DashboardModel and reports success only if the signed-in
 * account did not change during the write. Locks, prices and unlocking come from
 * WatchFaceRepository.
 */
package im.xingzhe.mvp.presetner;

import android.util.Log;
import android.view.View;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.model.DashboardModel;
import im.xingzhe.mvp.model.WatchFaceRepository;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import im.xingzhe.mvp.view.sport.SportDashboardView;
import im.xingzhe.mvp.view.sport.SportWatchfaceView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.service.api.WatchFaceService;
import app.service.api.WatchFaceStoreService;
import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WatchfaceEditPresenterImpl extends BasePresenter2 implements WatchfacePresenter {

    private ISportContext sportContext;
    private WatchfaceEditViewController editController;
    private SportWatchfaceView editView;
    /**
     * Makes a second start or exit call do nothing. editView is non-null only while this is true.
     */
    private boolean editMode;
    /**
     * Created on the first registration. LinkedHashSet ignores duplicates and notifies observers
     * in registration order.
     */
    private Set<WatchfaceEditObserver> editObservers;

    private WatchFaceService watchfaceModel;
    private WatchFaceStoreService watchfaceRepository;

    private SportDashboardView dashboardView;

    public WatchfaceEditPresenterImpl(SportDashboardView dashboardView, ISportContext context) {
        this.dashboardView = dashboardView;
        this.sportContext = context;
        this.watchfaceModel = new DashboardModel(context);
        this.watchfaceRepository = new WatchFaceRepository(context);
    }

    @Override
    public void startEditMode(SportWatchfaceView editView) {
        if (editMode) {
            return;
        }

        this.editView = editView;
        // The view gets this presenter before the controller is attached and before observers hear
        // that edit mode has started.
        this.editView.setPresenter(this);

        editMode = true;
        final AppPreferences pref = AppPreferences.getInstance();
        final boolean isDark = pref.isNightMode();
        // Theme resources are reloaded with the edit flag on and the current night-mode setting;
        // exitEditMode reloads them with the flag off.
        watchfaceModel.loadThemeResources(true, isDark);
        if (null != editController) {
            editController.onAttachedToEditView(editView);
        }
        notifyEnterEditMode();
    }

    @Override
    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        final AppPreferences pref = AppPreferences.getInstance();
        final boolean isDark = pref.isNightMode();
        watchfaceModel.loadThemeResources(false, isDark);
        if (null != editController) {
            editController.onDetachedFromEditView(editView);
        }

        watchfaceRepository.release();
        // The repository is released and the flag cleared before observers hear of the exit;
        // editView is cleared last.
        editMode = false;
        notifyExitEditMode();
        editView = null;
    }

    @Override
    public boolean onBackPressed() {
        return null != editView && editView.onBackPressed();
    }

    @Override
    public void destroy() {
        // Subscriptions are cancelled and the controller and observers dropped before
        // exitEditMode, so leaving edit mode here notifies no observer and no controller, and no
        // pending save can report back.
        super.destroy();
        this.editController = null;
        if (null != editObservers) {
            editObservers.clear();
        }
        exitEditMode();
    }

    // ===== BasePresenter End =====

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void refresh(DisplayPoint displayPoint) {
        // Display points reach the edit view only during edit mode.
        if (null != editView && isEditMode()) {
            editView.onRefresh(displayPoint);
        }
    }

    @Override
    public void setWatchfaceEditViewController(WatchfaceEditViewController controller) {
        this.editController = controller;
    }

    @Override
    public void registerWatchfaceEditObserver(WatchfaceEditObserver observer) {
        if (null == observer) {
            return;
        }
        if (null == editObservers) {
            editObservers = new LinkedHashSet<>();
        }
        editObservers.add(observer);
    }

    @Override
    public void unregisterWatchfaceEditObserver(WatchfaceEditObserver observer) {
        if (null != observer && null != editObservers) {
            editObservers.remove(observer);
        }
    }

    @Override
    public void selectSportItem(int index, int position, ISportItem item, View view) {
        if (null != editView) {
            editView.selectDataField(index, position, item, view);
        }
    }

    @Override
    public void selectWatchfaceface(int from, DashboardSlot to) {
        if (null != editView) {
            editView.selectWatchface(from, to);
        }
    }

    @Override
    public void notifySetSportItem(int index, int position, int itemType) {
        dispatchSetSportItem(index, position, itemType);
    }

    @Override
    public void notifySetWatchface(int from, DashboardSlot to) {
        dispatchSetWatchface(from, to);
    }

    @Override
    public void saveSetting(int sportType, List<DashboardSlot> watchFaces) {
        // A null or empty list counts as a successful save with nothing written.
        if (null == watchFaces || watchFaces.isEmpty()) {
            notifySaveSucceeded();
            return;
        }
        // One locked face fails the whole save before anything is written. For example, with three
        // faces where the second is locked, there is a failure toast and no write.
        for (DashboardSlot watchFace : watchFaces) {
            if (isLocked(watchFace)) {
                notifySaveFailed();
                return;
            }
        }
        saveWatchFaces(sportType, watchFaces);
    }

    @Override
    public boolean isLocked(DashboardSlot watchFace) {
        return watchfaceRepository.isLocked(watchFace);
    }

    @Override
    public int getTotalCredits() {
        App context = App.getContext();
        User user = context.getSigninUser();
        if (null == user) {
            // 0 when nobody is signed in, otherwise the user's score.
            return 0;
        } else {
            return user.getScore();
        }
    }

    @Override
    public int getCreditsFor(DashboardSlot watchFace) {
        Goods goods = watchfaceRepository.getGoodsInfo(watchFace);
        // The price is the credits of the first SKU. No goods, no SKU list or an empty list gives
        // 0.
        List<Goods.IGoodsSku> goodsList = null == goods ? null : goods.getSku();
        Goods.IGoodsSku sku = goodsList == null || goodsList.isEmpty() ? null : goodsList.get(0);
        return null != sku ? sku.getCredits() : 0;
    }

    @Override
    public ISportContext getSportContext() {
        return sportContext;
    }

    @Override
    public void requestWatchFaceList() {
        // The list is fetched on an io thread and delivered on the main thread. Errors are only
        // printed, and the list is dropped if edit mode has ended. This subscription is not added
        // to the tracked list.
        watchfaceRepository.requestWatchfaceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DashboardSlot>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<DashboardSlot> watchFaceList) {
                        if (null != editView) {
                            editView.onWatchfaceList(watchFaceList);
                        }
                    }
                });

    }

    @Override
    public void showUnlockDialog(List<DashboardSlot> watchFace, boolean uploadData) {
        if (null != editView) {
            editView.showUnlockDialog(watchFace, uploadData);
        }
    }

    @Override
    public void unlock(List<DashboardSlot> watchFaceList) {
        // Success only refreshes the edit view's data; a failure does nothing.
        watchfaceRepository.unlock(watchFaceList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DashboardSlot>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DashboardSlot> watchFaces) {
                        if (null != editView) {
                            editView.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void unlock(final int objectPk) {
        // The list is subscribed to here without subscribeOn or observeOn, and each emitted list
        // is searched for the face to unlock.
        watchfaceRepository.requestWatchfaceList().subscribe(new Subscriber<List<DashboardSlot>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(List<DashboardSlot> watchFaces) {
                unlockByObjectPk(objectPk, watchFaces);
            }
        });
    }

    /**
     * 根据objectPk解锁表盘。
     * @param objectPk
     * @param watchFaces
     */
    private void unlockByObjectPk(int objectPk, List<DashboardSlot> watchFaces) {
        if (null == watchFaces || watchFaces.isEmpty()) {
            return;
        }
        // Only the first slot whose goods objectPk matches is unlocked. Slots without goods info
        // are skipped, and no match does nothing.
        for (DashboardSlot slot : watchFaces) {
            Goods goods = watchfaceRepository.getGoodsInfo(slot);
            if (null == goods) {
                continue;
            }
            if (goods.getObjectPk() == objectPk) {
                unlock(Collections.singletonList(slot));
                return;
            }
        }
    }

    @Override
    public DashboardSlot clone(DashboardSlot watchFace) {
        DashboardSlot ds = null;
        try {
            // Only a DefaultDashboardSlot is cloned; any other type, or a clone failure, gives
            // null.
            if (watchFace instanceof DefaultDashboardSlot) {
                ds = (DashboardSlot) ((DefaultDashboardSlot) watchFace).clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ds;
    }

    @Override
    public Goods getGoodsFor(DashboardSlot watchFace) {
        return watchfaceRepository.getGoodsInfo(watchFace);
    }

    /**
     * 保存表盘设置
     * @param sportType 运动类型
     * @param watchFaces 所有表盘设置
     */
    private void saveWatchFaces(int sportType, List<DashboardSlot> watchFaces) {
        final App context = App.getContext();
        // The user id and sign-in state version are captured before the write so the callback can
        // tell whether the account changed in the meantime.
        final long userId = context.getUserId_2();
        final long versionCode = context.getSigninStateVersion();
        addSubscription(watchfaceModel.saveWatchFace(userId, sportType, watchFaces)
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(success -> {
                             if (null != editView) {
                                 editView.dismissLoadingDialog();
                             }
                             // 判断一下在这个过程中，用户是否切换了账号登录，切换了的话直接保存失败吧
                             if (success && context.getUserId_2() == userId && context.getSigninStateVersion() == versionCode) {
                                 notifySaveSucceeded();
                             } else {
                                 notifySaveFailed();
                             }
                            },
                         error -> {
                             Log.e("WatchfaceEditPresenter", "Cannot save dashboard settings", error);
                             if (null != editView) {
                                 editView.dismissLoadingDialog();
                             }
                             notifySaveFailed();
                         }
                 ));
    }

    // ===== WatchfaceEditObserver =====

    private void notifyEnterEditMode() {
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onEnterEditMode();
            }
        }
    }

    private void notifyExitEditMode() {
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onExitEditMode();
            }
        }
    }

    /**
     * A failure also shows a toast on the edit view when one is bound; a success only notifies
     * observers.
     */
    private void notifySaveFailed() {
        if (null != editView) {
            editView.toast(R.string.toast_save_failure);
        }
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onSaveSettingFailed();
            }
        }
    }

    private void notifySaveSucceeded() {
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onSaveSetting();
            }
        }
    }

    private void dispatchSetSportItem(int index, int position, int itemType) {
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onSetSportItem(index, position, itemType);
            }
        }
    }

    private void dispatchSetWatchface(int from, DashboardSlot to) {
        if (null != editObservers) {
            for (WatchfaceEditObserver editObserver : editObservers) {
                editObserver.onSetWatchface(from, to);
            }
        }
    }

}
