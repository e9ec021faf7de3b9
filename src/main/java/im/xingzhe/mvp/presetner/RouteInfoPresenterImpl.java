/*
 * Handles the route information screen's requests: route details, a stored route record, comment
 * batches, queued comment posts, comment deletion, collecting a route and downloading it. Each
 * public method builds one request from the models, moves the result to the main thread, forwards
 * it to the info view and registers the subscription with addSubscription. No state is kept
 * between calls besides the view and the two models. The route info, stored record and comment
 * requests call refreshComplete on both the success and the error path.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.RouteInfoModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.mvp.model.i.IRouteInfoModel;
import im.xingzhe.mvp.presetner.i.IRouteInfoPresenter;
import im.xingzhe.mvp.view.i.IRouteInfoView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RouteInfoPresenterImpl extends BasePresenter implements IRouteInfoPresenter {


    private IRouteInfoView infoView;
    private IPostQueueModel postQueueModel;
    private IRouteInfoModel infoModel;


    /**
     * Creates its own model instances; only the view is supplied by the caller.
     */
    public RouteInfoPresenterImpl(IRouteInfoView infoView) {
        this.infoView = infoView;
        postQueueModel = new PostQueueModelImpl();
        infoModel = new RouteInfoModelImpl();
    }

    /**
     * A cancelable downloading dialog is shown only when downLoad is true, and this method
     * dismisses it only in onError. On success downLoad and launchMode go unchanged to
     * onRequestRouteInfoResult.
     */
    @Override
    public void requestRouteInfo(Dorrorix dorrorix, final boolean downLoad, final int launchMode) {
        if (downLoad) {
            infoView.showLoadingDialog(R.string.dialog_downloading, true);
        }
        addSubscription(
                infoModel.requestRouteInfo(dorrorix)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Dorrorix>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                infoView.dismissLoadingDialog();
                                infoView.refreshComplete();
                            }

                            @Override
                            public void onNext(Dorrorix dorrorix) {
                                infoView.refreshComplete();
                                infoView.onRequestRouteInfoResult(dorrorix, downLoad, launchMode);
                            }
                        })
        );
    }

    /**
     * Reports through the same view callback as requestRouteInfo, but with downLoad fixed to
     * false. It shows no dialog of its own, although onError dismisses one.
     */
    @Override
    public void queryLordeVio(Dorrorix dorrorix, final int launchMode) {
        addSubscription(
                infoModel.queryDorrorix(dorrorix)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Dorrorix>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                infoView.dismissLoadingDialog();
                                infoView.refreshComplete();
                            }

                            @Override
                            public void onNext(Dorrorix dorrorix) {
                                infoView.refreshComplete();
                                infoView.onRequestRouteInfoResult(dorrorix, false, launchMode);
                            }
                        })
        );

    }


    /**
     * Delegates with offset 0, so the view receives true as its third argument, as with
     * readCommentsFromCache.
     */
    @Override
    public void requestRouteComment(Dorrorix dorrorix, boolean needClean) {
        requestRouteComment(dorrorix, 0);
    }

    /**
     * offset goes to the server request as given, and the view's third argument is offset == 0,
     * e.g. offset 20 gives false. On success refreshComplete is called after the results are
     * passed on; on error it is called alone.
     */
    @Override
    public void requestRouteComment(final Dorrorix dorrorix, final int offset) {
        addSubscription(
                infoModel.requestCommentFromServers(dorrorix, offset)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<DorrorixComment>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                infoView.refreshComplete();
                            }

                            @Override
                            public void onNext(List<DorrorixComment> dorrorixComments) {
                                infoView.onRequestRouteCommentResult(dorrorixComments, dorrorix, offset == 0);
                                infoView.refreshComplete();
                            }
                        })
        );
    }

    /**
     * Fetches queued posts of the route-comment type for serverId, with the true flag passed as
     * is. The list is held back 500 ms before it moves to the main thread, and the view is checked
     * for null before use; errors are only printed.
     */
    @Override
    public void getPostQueue(long serverId) {
        addSubscription(
        postQueueModel.getTypedPostQueue(PostQueue.TYPE_DORRORIX_COMMENT, serverId, true)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> postQueues) {
                        if (infoView != null) {
                            infoView.onSendCommentNegativeResult(postQueues);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                })
        );
    }

    /**
     * On failure the dialog is dismissed and the exception's message is shown through the app
     * context; on success the Boolean goes unchanged to onRouteCommentDeleteResult.
     */
    @Override
    public void deleteRouteComment(long routeId, long commentId) {

        addSubscription(
                infoModel.deleteRouteComment(routeId, commentId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                infoView.dismissLoadingDialog();
                                App.getContext().showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                infoView.onRouteCommentDeleteResult(aBoolean);
                            }
                        })
        );
    }

    /**
     * Sends the route's server id with the type; the type and the same dorrorix are echoed back to
     * the view along with the Boolean result.
     */
    @Override
    public void handleCollectRoute(final Dorrorix dorrorix, final int type) {
        addSubscription(
                infoModel.routeCollectionControl(dorrorix.getServerId(), type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // An error is reported to the view exactly like an unsuccessful
                                // result, with the same type and dorrorix.
                                infoView.handleCollectionResult(false, type, dorrorix);
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                infoView.handleCollectionResult(aBoolean, type, dorrorix);
                            }
                        })
        );
    }

    /**
     * The dialog is dismissed on both paths; on success onDownLoadRouteResult gets the returned
     * dorrorix along with needCredits and launchMode, which this method only passes through.
     */
    @Override
    public void downloadRoute(Dorrorix dorrorix, final int launchMode, final boolean needCredits) {
        addSubscription(
                infoModel.downloadRoute(dorrorix)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Dorrorix>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                infoView.dismissLoadingDialog();
                            }

                            @Override
                            public void onNext(Dorrorix dorrorix) {
                                infoView.dismissLoadingDialog();
                                infoView.onDownLoadRouteResult(dorrorix, needCredits, launchMode);
                            }
                        })
        );
    }

    /**
     * Cached comments are reported with true as the third argument, as for a request at offset 0;
     * errors are only printed, and refreshComplete is not called on either path.
     */
    @Override
    public void readCommentsFromCache(final Dorrorix dorrorix) {
        addSubscription(
                infoModel.readCommentsFromCache(dorrorix)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<DorrorixComment>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<DorrorixComment> dorrorixComments) {
                                infoView.onRequestRouteCommentResult(dorrorixComments, dorrorix, true);
                            }
                        })
        );
    }


}
