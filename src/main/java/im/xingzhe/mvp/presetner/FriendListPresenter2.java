/*
 * Loads a user's local friends and possible friends through FriendModel and shows either result
 * through the view's loadRecommend. The view given to the constructor must also be a
 * RecommendUserView, because it is cast to one. Each request shows the request dialog first, and
 * the subscriber closes it on a result or an error.
 */
package im.xingzhe.mvp.presetner;

import app.contract.FollowStateView;
import app.contract.RecommendUserView;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModel;
import im.xingzhe.mvp.presetner.workout.LocalFriendPresenter;
import im.xingzhe.util.AppLog;

import java.util.List;

import rx.Subscriber;

/**
 * 本地好友列表
 */
public class FriendListPresenter2 extends FriendPresenter implements LocalFriendPresenter {

    private RecommendUserView friendView;

    public FriendListPresenter2(FollowStateView followStateView) {
        super(followStateView);
        // Throws ClassCastException at construction if the view does not also implement
        // RecommendUserView.
        friendView = (RecommendUserView) followStateView;
        // Replaces the model with a FriendModel so both lookups below go through it.
        model = new FriendModel();
    }

    @Override
    public void getLocalFriend(long userId, int page, int limit) {
        // Shown before the call so the user sees progress; onNext or onError is what closes it
        // again.
        friendView.showRequestDialog();
        model.getLocalFriend(userId, page, limit, new Subscriber<List<ServerUser>> () {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog is closed; the view is not sent an empty list.
                AppLog.errorWithThrowable("relation", "get local friend list error", e);
                friendView.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                friendView.closeRequestDialog();
                // Closing the dialog comes first, then the list is handed to the same
                // loadRecommend as the local-friend lookup, so both lookups fill the view the same
                // way.
                friendView.loadRecommend(serverUserList);
            }
        });
    }

    @Override
    public void getPossibleFriend(long userId, int page, int limit) {
        // Follows the same pattern as getLocalFriend: dialog shown, closed on result or error.
        friendView.showRequestDialog();
        model.getPossibleFriend(userId, page, limit, new Subscriber<List<ServerUser>> () {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLog.errorWithThrowable("relation", "get possible friend list error", e);
                friendView.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                friendView.closeRequestDialog();
                friendView.loadRecommend(serverUserList);
            }
        });
    }
}
