/*
 * Presenter for a bike place's detail screen: it loads comment pages, loads the place details and
 * toggles the place as a favourite. loadComment fetches a server page and keeps a copy in
 * serverComments. It then reads the place's queued comments synchronously and puts them in front,
 * each marked with a negative time. refreshLocalComment rebuilds the same merged list from the
 * stored serverComments and a fresh read of the queue, so loadComment must have delivered first.
 * The page counter advances only when a full server page arrived.
 */
package im.xingzhe.activity.bike.presenter;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.activity.bike.ipresenter.IBikePlaceDetailCommentPresenter;
import im.xingzhe.activity.bike.model.BikePlaceDetailDetailCommentModel;
import im.xingzhe.activity.bike.view.BikePlaceDetailView;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BikePlaceDetailCommentPresenter implements IBikePlaceDetailCommentPresenter {

    public static final int ACTION_COMMENT_LIST = 2;
    public static final int ACTION_DETAIL_LIST = 3;
    public static final int ACTION_DETAIL_COLLECTION_BIKE_PLACE = 4;
    public static final int ACTION_DETAIL_CANCEL_COLLECTION_BIKE_PLACE = 6;

    public static final int BIKE_PLACE_COUNT_MAP = 1;
    public static final int BIKE_PLACE_COUNT_LIST = 2;
    public static final int BIKE_PLACE_COUNT_NITIFICATION = 3;

    /**
     * Server page size; a response of at least this many server comments counts as a full page and
     * advances page.
     */
    public static final int LIMIT = 20;

    /**
     * Zero-based page index sent with the next loadComment request; reset to 0 on a clean load and
     * incremented after a full page.
     */
    private int page = 0;

    private BikePlaceDetailDetailCommentModel bikePlaceDetailCommentModel;

    private BikePlaceDetailView carsplaceDetailView;

    /**
     * 本地保存的评论
     */
    private List<PlaceComment> localComments;
    /**
     * 服务器获取的评论
     */
    private List<PlaceComment> serverComments;

    private IPostQueueModel postQueueModel;

    public BikePlaceDetailCommentPresenter(BikePlaceDetailView carsplaceDetailView) {
        this.carsplaceDetailView = carsplaceDetailView;
        bikePlaceDetailCommentModel = new BikePlaceDetailDetailCommentModel();
        postQueueModel = new PostQueueModelImpl();
        // Only localComments is created here; serverComments stays null until loadComment's
        // mapping function has run.
        localComments = new LinkedList<>();
    }

    @Override
    public void loadComment(boolean clean, final int pid, int action) {
        // A clean load restarts from the first page; otherwise the current page value is
        // requested, which has moved on only if the previous response was full.
        if (clean)
            page = 0;
        bikePlaceDetailCommentModel.loadComment(page, LIMIT, pid, action)
                .flatMap(new Func1<List<PlaceComment>, Observable<List<PlaceComment>>>() {
                    @Override
                    public Observable<List<PlaceComment>> call(List<PlaceComment> placeComments) {
                        // A null server list is treated as empty so queued comments can still be
                        // shown.
                        if (placeComments == null)
                            placeComments = new ArrayList<>();

                        // Copied before the queued comments are inserted, so serverComments holds
                        // server entries only and refreshLocalComment can rebuild without
                        // duplicates.
                        serverComments = new ArrayList<>(placeComments);
                        // 64: post queue type of bike place comments
                        List<PostQueue> postQueueList = postQueueModel.getTypedPostQueueSync(PostQueue.TYPE_SHOP_COMMENT, pid, true);
                        // Cleared so that repeated loads do not pile up queued comments from
                        // earlier reads.
                        localComments.clear();
                        if (postQueueList != null && !postQueueList.isEmpty()) {
                            for (PostQueue postQueue : postQueueList) {
                                PlaceComment comment = JSON.parseObject(postQueue.getContent(), PlaceComment.class);
                                // negative time marks a local comment: -2 failed, -1 waiting
                                comment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2L : -1L);
                                // Inserting each entry at index 0 reverses the queue order ahead
                                // of the server comments: queue entries A, B become B, A, then the
                                // server list.
                                placeComments.add(0, comment);
                                localComments.add(0, comment);
                            }
                        }

                        return Observable.just(placeComments);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PlaceComment>>() {
                    @Override
                    public void onCompleted() {
                        carsplaceDetailView.stopRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        carsplaceDetailView.stopRefresh();
                    }

                    @Override
                    public void onNext(List<PlaceComment> placeCommentList) {
                        carsplaceDetailView.stopRefresh();
                        // Only the server's entries count; queued local comments do not advance
                        // the page.
                        if (serverComments != null && serverComments.size() >= LIMIT)
                            page++;
                        // Delivered after the page check. For example, 20 server comments plus 3
                        // queued ones give 23 items here and page goes from 0 to 1. With 19 server
                        // comments page is unchanged, so the next non-clean load asks for the same
                        // page again.
                        carsplaceDetailView.loadCommentData(placeCommentList);
                    }
                });
    }

    /**
     * 合并单车地点的本地评论
     * @param pid 单车地点id
     */
    @Override
    public void refreshLocalComment(long pid) {
        // Reads the queue asynchronously and rebuilds the list on the main thread.
        postQueueModel.getTypedPostQueue(PostQueue.TYPE_SHOP_COMMENT, pid, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> postQueues) {
                        // Starts from the server comments stored by the most recent loadComment,
                        // which must therefore have delivered at least once.
                        List<PlaceComment> comments = new ArrayList<>(serverComments);
                        localComments.clear();
                        if (postQueues != null && !postQueues.isEmpty()) {
                            for (PostQueue postQueue : postQueues) {
                                PlaceComment comment = JSON.parseObject(postQueue.getContent(), PlaceComment.class);
                                comment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2L : -1L);
                                comments.add(0, comment);
                                localComments.add(0, comment);
                            }
                        }
                        // The view receives only the latest server page held in serverComments,
                        // not earlier pages, with the queued comments in front.
                        carsplaceDetailView.loadCommentData(comments);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors reading the queue are only printed; the view is not updated.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void loadBikePlaceDetail(int pid, int action) {
        // Requested with the list count type; errors are only printed, so the view is never told
        // that loading failed.
        bikePlaceDetailCommentModel.loadBikePlaceDetail(pid, action, BIKE_PLACE_COUNT_LIST, new Subscriber<Place>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Place place) {
                carsplaceDetailView.loadBikePlaceDetail(place);
            }
        });
    }

    @Override
    public void collectionBikePlace(int pid, int action) {
        // Closed in onError or onNext; onCompleted leaves the dialog alone.
        carsplaceDetailView.showProgressDialog();
        bikePlaceDetailCommentModel.collectionBikePlace(pid, action, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                carsplaceDetailView.closeProgressDialog();
                App.getContext().showMessage(R.string.bike_place_collect_failed);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                carsplaceDetailView.closeProgressDialog();
                // The Boolean from the model is passed straight to the view.
                carsplaceDetailView.collectionBikePlace(aBoolean);
            }
        });
    }
}
