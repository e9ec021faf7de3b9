/*
 * Runs the recommended dorrorix collection detail screen. It loads the detail and sends a like,
 * keeping a per-id flag in SharedManager so each dorrorix can be liked once from this device. It
 * also opens the user profile or the dorrorix detail screen. Each method and each request callback
 * checks mView for null before using it.
 */
package im.xingzhe.mvp.presetner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.mvp.view.IRecommendationDorrorixDetailView;
import im.xingzhe.network.RxJavaHttpClient;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐路书详情
 */

public class RecommendationDetailPresenter extends AbsPresenter<IRecommendationDorrorixDetailView> {
    /**
     * The dorrorix id is added to this prefix; a missing key means liking is still allowed.
     */
    private final String KEY_CAN_LIKE = "key_can_like_";

    /**
     * The view goes to AbsPresenter, and the methods here reach it as mView.
     */
    public RecommendationDetailPresenter(IRecommendationDorrorixDetailView view) {
        super(view);
    }

    /**
     * 点赞
     */
    public boolean like(final long id){
        // Returns false without a request when the view is gone or this dorrorix was already liked.
        // It returns true once the request has started.
        if (mView == null) {
            return false;
        }
        // 已点赞
        if (!canLike(id)) {
            // A repeat like only shows a toast; no request is sent.
            mView.toast("不能重复点赞");
            return false;
        }
        // 禁止点赞
        mView.disableLike();

        // 点赞
        RxJavaHttpClient.postDorrorixCollectionLike(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    // Per the Rx contract, onCompleted follows onNext, so the like button comes
                    // back only after the result has been shown.
                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.enableLike();
                            mView.toast(R.string.str_dorrorix_like_successful);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.toast(R.string.str_dorrorix_like_fail);
                            // null tells the view no result arrived; the button is re-enabled and
                            // the flag is not written, so liking stays allowed.
                            mView.refreshLikeView(null);
                            mView.enableLike();
                        }
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (mView != null) {
                            // The flag is written whenever a value arrives, true or false, which
                            // blocks later likes for this id.
                            disableLike(id);
                            mView.refreshLikeView(result);
                        }
                    }
                });
        return true;
    }

    /**
     * 显示用户信息
     */
    public void showUserProfile(long userId){
        if (mView == null) {
            return;
        }
        // The intent targets UserProfileActivity by explicit component, using the view's package,
        // and passes the id as "user_id".
        Intent intent = new Intent();
        String packageName = mView.getPackageName();
        String className = UserProfileActivity.class.getName();
        intent.setComponent(new ComponentName(packageName, className));
        intent.putExtra("user_id", userId);
        mView.startActivity(intent);
    }

    /**
     * 显示路书详情
     */
    public void showDorrorixDetail(Dorrorix dorrorix) {
        if (mView == null) {
            return;
        }
        // mView is cast to Context, so the view implementation must be a Context. The detail
        // screen is opened with the dorrorix's server id.
        LordeVioDetailActivity.Companion.goLordeVioDetailActivity((Context) mView,dorrorix.getServerId());

    }

    /**
     * 加载数据
     */
    public void requestRecommendationDetail(long id) {
        if (mView == null) {
            return;
        }
        // The request runs on the io scheduler and its results arrive on the main thread.
        RxJavaHttpClient.requestDorrorixCollectionDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendationDorrorix>() {
                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.toast(R.string.str_dorrorix_request_fail);
                            // refreshComplete is called on both error and completion, so the
                            // refresh indicator stops either way.
                            mView.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(RecommendationDorrorix recommendationDorrorix) {
                        if (mView != null) {
                            mView.refreshRecommendationDorrorixDetail(recommendationDorrorix);
                        }
                    }
                });
    }

    /**
     * 是否可以点赞：每个路书，用户只可以点赞一次。
     */
    public boolean canLike(long id) {
        // Defaults to true, so a dorrorix never liked on this device can be liked.
        return SharedManager.getInstance().getBoolean(KEY_CAN_LIKE + id, true);
    }

    /**
     * 禁止点赞
     */
    private void disableLike(long id) {
        // For id 42 the key stored as false is "key_can_like_42", which makes canLike return false
        // from then on.
        SharedManager.getInstance().setValue(KEY_CAN_LIKE + id, false);
    }
}
