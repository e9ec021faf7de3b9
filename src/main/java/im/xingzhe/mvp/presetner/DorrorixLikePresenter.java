/*
 * Drives the like button and the recommendation refresh on a route detail screen. Whether an id
 * may still be liked is stored in app preferences under one key per id. like() checks that flag,
 * disables the button, posts the like and re-enables the button when the request ends. Every
 * callback re-checks view for null before using it.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.network.RxJavaHttpClient;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;

import dorrorix.LikeView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 鹭路详情界面，喜欢 presenter
 */
public class DorrorixLikePresenter extends BasePresenter<LikeView> {

    /**
     * Combined with an id to form one preferences key per route, for example key_can_like_42.
     */
    private final String likeKeyPrefix = "key_can_like_";

    public DorrorixLikePresenter(LikeView view) {
        super(view);
    }

    private void markAlreadyLiked(long dorrorixId) {
        AppPreferences.getInstance().setValue(likeKeyPrefix + dorrorixId, false);
    }

    /**
     * Defaults to true, so an id with no stored key can be liked; only markAlreadyLiked writes
     * false.
     */
    public boolean canLike(long id) {
        boolean canLike = AppPreferences.getInstance().getBoolean(likeKeyPrefix + id, true);
        return canLike;
    }


    /**
     * Returns true as soon as the request is sent, not when it succeeds; false means there is no
     * view or the id was already liked.
     */
    public boolean like(long id) {

        if (view == null) return false;

        if (!canLike(id)) {
            view.toast("不能重复点赞");
            return false;
        }

        // The button stays disabled until onCompleted or onError re-enables it, which blocks
        // repeat taps while the request runs.
        view.disableLike();
        RxJavaHttpClient.postDorrorixCollectionLike(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.enableLike();
                            view.toast(R.string.str_dorrorix_like_successful);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.toast(R.string.str_dorrorix_like_fail);
                            view.refreshLikeView(null);
                            view.enableLike();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null) {
                            // The id is marked only after a server response arrives, so a failed
                            // request leaves it likeable and a retry stays possible.
                            markAlreadyLiked(id);
                            view.refreshLikeView(aBoolean);
                        }
                    }
                });

        return true;
    }

    public void requestRecommendationDetail(long dorrorixId) {
        if (view == null) return;

        RxJavaHttpClient
                .requestDorrorixCollectionDetail(dorrorixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendationDorrorix>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.toast(R.string.str_dorrorix_request_fail);
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(RecommendationDorrorix recommendationDorrorix) {
                        if (view != null) {
                            view.refreshRecommendationDorrorixDetail(recommendationDorrorix);
                        }
                    }
                });
    }

    /**
     * show recommendation dorrorix
     */
    public void showDorrorixDetail(Dorrorix recommendationDorrorix) {
        if (view == null) return;

        // The view must be a Context, such as an Activity, or this cast throws ClassCastException;
        // the route is opened by its server id.
        LordeVioDetailActivity.Companion
                .goLordeVioDetailActivity((Context) view, recommendationDorrorix.getServerId());
    }

}
