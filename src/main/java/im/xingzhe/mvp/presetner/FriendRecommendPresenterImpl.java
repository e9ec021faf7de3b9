/*
 * Loads recommended users, either possible friends or local friends, one page at a time. Both
 * methods show the request dialog first, close it on success or error, and send any result to the
 * same loadRecommend call.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModelImpl;
import im.xingzhe.mvp.presetner.i.IFriendRecommendPresenter;
import im.xingzhe.mvp.view.i.IFriendRecommendView;
import im.xingzhe.mvp.view.i.IFriendView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;

public class FriendRecommendPresenterImpl extends BaseFriendPresenter implements IFriendRecommendPresenter {

    private IFriendRecommendView recommendView;

    public FriendRecommendPresenterImpl(IFriendView friendView) {
        super(friendView);
        // The cast runs at construction, so a view that does not implement IFriendRecommendView
        // throws ClassCastException here.
        this.recommendView = (IFriendRecommendView) friendView;
        this.friendModel = new FriendModelImpl();
    }

    @Override
    public void getPossibleFriend(long ownerID, int pageIndex, int pageSize) {
        recommendView.showRequestDialog();
        friendModel.getPossibleFriend(ownerID, pageIndex, pageSize, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            // On error the dialog is closed and the failure is logged; the current list is left
            // unchanged.
            @Override
            public void onError(Throwable e) {
                Log.e("relation", "get possible friend list error", e);
                recommendView.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                recommendView.closeRequestDialog();
                // The view cannot tell from this call which of the two sources filled it.
                recommendView.loadRecommend(serverUserList);
            }
        });
    }

    @Override
    public void getLocalFriend(long ownerID, int pageIndex, int pageSize) {
        recommendView.showRequestDialog();
        friendModel.getLocalFriend(ownerID, pageIndex, pageSize, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            // Error handling here is the same as for possible friends: log the error and close the
            // dialog.
            @Override
            public void onError(Throwable e) {
                Log.e("relation", "get local friend list error", e);
                recommendView.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                recommendView.closeRequestDialog();
                recommendView.loadRecommend(serverUserList);
            }
        });
    }
}
