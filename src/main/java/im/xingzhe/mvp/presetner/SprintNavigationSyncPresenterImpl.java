/*
 * Sends route books to a Sprint device one at a time. For the route book at the current index, it
 * loads a Dorrorix route limited to 1024 points, rejects routes with more than 400 steps, converts
 * and saves the route to a file, and hands that file to the SyncManager. A route that is too long
 * is passed to the view through onRouteNeedCompress. The view can then call compressRoute, which
 * shrinks the route to both limits and continues along the same save-and-sync path. onSyncResult
 * closes the dialogs after a failure or after the last book, and returns true while more books
 * remain. The loading and progress dialogs are swapped at each step, so each one is dismissed
 * before the next one is shown.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import androidx.annotation.StringRes;

import im.xingzhe.R;
import im.xingzhe.devices.sync.SprintNavigationSyncManager;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintNavigationSyncPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationSyncView;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.mvp.model.RouteModel;
import im.xingzhe.nav.json.Route;
import im.xingzhe.service.AppSyncService;

import app.service.api.RouteService;

import app.contract.SprintDeviceViews;
import app.contract.SprintDeviceViews.SprintSyncView2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SprintNavigationSyncPresenterImpl
        extends AbstractSprintNavigationSyncPresenter {

    /**
     * Step limit checked before conversion and passed to compression; a route with exactly 400
     * steps is still accepted.
     */
    private static final int MAX_ROUTE_STEPS = 400;
    private static final int MAX_ROUTE_POINTS = 1024;

    /**
     * Supplies the route loading, conversion and compression that both upload paths use.
     */
    private RouteService routeRepository = new RouteModel();


    public SprintNavigationSyncPresenterImpl(SprintNavigationSyncView view) {
        super(view);
    }

    // 获取等待同步的线路
    @Override
    protected SprintNav loadSprintNavByServerId(long serverId) {
        // Returns the stored Dorrorix for the server id, so only Dorrorix route books are looked
        // up here.
        return Dorrorix.getByServerId(serverId);
    }

    /**
     * Returning true means another book should follow. Without a view it returns false and shows
     * nothing.
     */
    @Override
    protected boolean onSyncResult(SyncInfo syncInfo, boolean result) {
        SprintSyncView2 view = (SprintSyncView2) getView();
        if (view == null) {
            return false;
        } else {
            if (result) {
                // The index is zero-based, so it is turned into a count. For example, with total
                // 3: index 1 gives count 2, which is below 3, so it returns true; index 2 gives
                // count 3, which shows success and returns false.
                int count = syncInfo.getCurrentIndex() + 1;
                if (count >= syncInfo.getTotal()) {
                    view.toast(R.string.str_sync_success);
                    view.dismissProgressDialog();
                    return false;
                } else {
                    return true;
                }
            } else {
                view.toast(R.string.str_sync_failed);
                view.dismissProgressDialog();
                return false;
            }
        }
    }

    /**
     * 1. 根据SprintNav获取Route数据，APP限制点数是{@linkplain #MAX_ROUTE_POINTS 1024}个
     * 2. 根据Route转化并保存数据，APP限制步骤数是{@linkplain #MAX_ROUTE_STEPS 400}个
     */
    @Override
    protected void onUploadToSprint(SyncInfo syncInfo) {
        // Only Dorrorix entries are handled. Anything else returns without changing the dialogs.
        SprintNav sprintNav = syncInfo.getRouteBooks()[syncInfo.getCurrentIndex()];
        // Runs on the caller's thread before any background work starts.
        final Dorrorix dorrorix = sprintNav instanceof Dorrorix ? (Dorrorix) sprintNav : null;
        if (dorrorix == null) {
            return;
        }

        // The progress dialog is replaced by an indeterminate loading dialog for as long as the
        // route is being loaded and converted.
        final SprintDeviceViews.SprintSyncView2 view = (SprintDeviceViews.SprintSyncView2) getView();
        if (view != null) {
            view.dismissProgressDialog();
            view.showLoadingDialog(R.string.dialog_content_processing, null);
        }

        // The point limit is applied while the route is loaded; the step limit can only be checked
        // after loading, in the flatMap below.
        routeRepository.getRoute(dorrorix, MAX_ROUTE_POINTS)
                // 在IO线程中执行
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Route, Observable<String>>() {
                    @Override
                    public Observable<String> call(Route route) {
                        if (route == null) {
                            // 路书不存在，获取失败
                            return Observable.error(
                                    new SprintNavigationException(R.string.device_sprint_nav_failed_to_parse_dorrorix)
                            );
                        } else {
                            // Routes with more than 400 steps are not converted. For example, 401
                            // steps produce SprintRouteTooLongException, which carries the loaded
                            // route.
                            int size = route.getAllSteps().size();
                            if (size <= MAX_ROUTE_STEPS) {
                                return routeRepository.convertAndSaveRoute(route, dorrorix);
                            } else {
                                // 路书太大，超过约束了，等UI去请求用户压缩路书
                                return Observable.error(new SprintRouteTooLongException(
                                        "Route step beyond limit !",
                                        route
                                ));
                            }
                        }
                    }
                })
                // 回到UI线程执行Subscriber
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Both dialogs are closed first, whichever kind of error arrived, so none of
                    // them stays on screen after a failure.
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.dismissProgressDialog();
                            view.dismissLoadingDialog();
                            if (e instanceof SprintNavigationSyncPresenterImpl.SprintNavigationException) {
                                view.toast(SprintNavigationSyncPresenterImpl.SprintNavigationException.getMessageRes((SprintNavigationSyncPresenterImpl.SprintNavigationException) e));
                            } else if (e instanceof SprintNavigationSyncPresenterImpl.SprintRouteTooLongException) {
                                SprintRouteTooLongException exception = (SprintNavigationSyncPresenterImpl.SprintRouteTooLongException) e;
                                // The loaded route is handed to the view so it can later be passed
                                // back to compressRoute without loading it again.
                                view.onRouteNeedCompress(dorrorix, exception.route);
                            } else {
                                view.toast(R.string.str_sync_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(String routeFilePath) {
                        // The Dorrorix server id becomes the id of the device file, tying the
                        // upload back to this route book.
                        syncRouteFileOf(dorrorix.getServerId(), routeFilePath);
                    }
                });
    }

    /**
     * Returns false without touching the device when there is no sync helper or no SyncManager. On
     * success, the progress dialog restarts at 0 for this book's position.
     */
    private boolean syncRouteFileOf(long bookId, String filePath) {

        SyncInfo syncInfo = getSyncInfo();
        SprintSyncView2 view = (SprintSyncView2) getView();
        boolean result = false;

        SyncManager syncManager = syncHelper != null ? syncHelper.getSyncManager() : null;
        if (syncManager != null) {
            FitDeviceFile deviceFile = new FitDeviceFile();
            deviceFile.setId(bookId);
            deviceFile.setPath(filePath);
            // A true result only means the file was accepted for syncing; the final outcome
            // arrives later through onSyncResult.
            result = syncManager.sync(deviceFile);
        }

        if (view != null) {
            view.dismissLoadingDialog();
            // 如果上传成功，显示进度条，等待百分比
            if (result) {
                // Shows the current book as index plus 1 of the total, for example 2 of 3 when
                // index is 1.
                view.showProgressDialog(syncInfo.getCurrentIndex() + 1, syncInfo.getTotal(), 0.0f, true);
            } else {
                view.dismissProgressDialog();
                view.toast(R.string.str_sync_failed);
            }
        }

        // 如果连接后台同步服务成功，结果是等待，否则是失败
        return result;
    }

    @Override
    public void compressRoute(SprintNav sprintNav, Object route) {
        // Both arguments are checked by type; if either one is not of the expected type, the
        // method does nothing.
        final Dorrorix dorrorix = sprintNav != null && sprintNav instanceof Dorrorix ? (Dorrorix) sprintNav : null;
        final Route sprintRoute = route instanceof Route ? (Route) route : null;

        if (dorrorix != null && sprintRoute != null) {
            final SprintSyncView2 view = (SprintSyncView2) getView();

            // The subscription is created before the loading dialog, because the dialog's cancel
            // listener needs it.
            Subscription subscription = routeRepository.compressionRoute(sprintRoute, MAX_ROUTE_STEPS, MAX_ROUTE_POINTS)
                    .flatMap(new Func1<Route, Observable<String>>() {
                        @Override
                        public Observable<String> call(Route route) {
                            // The compressed route goes through the same conversion and save as a
                            // route that was within the limits to begin with.
                            return routeRepository.convertAndSaveRoute(route, dorrorix);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.dismissLoadingDialog();
                                view.toast(R.string.str_sync_failed);
                            }
                        }

                        @Override
                        public void onNext(String routeFilePath) {
                            syncRouteFileOf(dorrorix.getServerId(), routeFilePath);
                        }
                    });

            // The progress dialog is replaced by a cancellable loading dialog while the
            // compression runs.
            if (view != null) {
                view.dismissProgressDialog();
                view.showLoadingDialog(R.string.dialog_content_processing, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog unsubscribes, so no result is delivered and
                        // syncRouteFileOf is not called for this route.
                        subscription.unsubscribe();
                    }
                });
            }
        }

    }

    /**
     * Names the sync manager class by its fully qualified name rather than by a class reference.
     */
    @Override
    public String getSyncManagerName() {
        return SprintNavigationSyncManager.class.getName();
    }

    /**
     * The service class that hosts the sync.
     */
    @Override
    public Class<? extends SyncService> getSyncService() {
        return AppSyncService.class;
    }

    /**
     * 异常，遇到步骤超过最大限制
     */
    private static class SprintRouteTooLongException extends RuntimeException {

        /**
         * The route that went over the step limit, kept so the view can offer it for compression.
         */
        Route route;

        /**
         * The message is a fixed detail text; the view reacts to the exception type and the route,
         * not to this text.
         */
        private SprintRouteTooLongException(String detailMessage, Route route) {
            super(detailMessage);
            this.route = route;
        }
    }

    /**
     * 智能骑行导航部分的异常，带有提示文字的资源ID
     */
    private static class SprintNavigationException extends RuntimeException {

        /**
         * A string resource id that is shown as a toast; the exception has no detail message of
         * its own.
         */
        @StringRes
        private int messageRes;

        /**
         * A static accessor, so the subscriber can read the resource id of a caught exception.
         */
        static private int getMessageRes(SprintNavigationException exception) {
            return exception.messageRes;
        }

        /**
         * Private, so only the route loading step in this presenter can create this exception.
         */
        private SprintNavigationException(int messageRes) {
            this.messageRes = messageRes;
        }
    }
}
